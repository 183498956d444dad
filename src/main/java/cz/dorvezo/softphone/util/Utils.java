package cz.dorvezo.softphone.util;

import android.app.ActivityManager;

import cz.dorvezo.util.AccountExt;

/**
 * Small app-wide queries.
 */
public class Utils {

    /**
     * Account names are worth showing only when more than one account is enabled.
     */
    public static boolean showAccountTitle() {
        return AccountExt.filterAccounts(AccountExt.AccountFilter.Enabled).count() > 1;
    }

    /**
     * True unless the app's process is in the foreground, i.e. has an activity the user sees.
     */
    public static boolean isAppInBackground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
