package cz.dorvezo.softphone.call.util;

import cz.dorvezo.app.Activity;
import cz.dorvezo.softphone.call.CallActivity;

/**
 * Call screen helpers.
 */
public class CallUtil {

    /**
     * @return {@code true} when the newest screen of the app is a call screen that is not
     *         finishing, so the call is already on show.
     */
    public static boolean shouldShowCallScreen() {
        final Activity last = Activity.getLast();
        return last instanceof CallActivity && !last.isFinishing();
    }
}
