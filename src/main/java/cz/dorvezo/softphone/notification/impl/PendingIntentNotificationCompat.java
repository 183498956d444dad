package cz.dorvezo.softphone.notification.impl;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * The mutability flag of a notification's content PendingIntent.
 */
public class PendingIntentNotificationCompat {

    /**
     * No action of the app fills in the content intent (none takes inline input), so it is always
     * immutable, as Android 12 requires a choice.
     */
    public static int getMutabilityFlag(List<NotificationCompat.Action> actions) {
        return PendingIntent.FLAG_IMMUTABLE;
    }
}
