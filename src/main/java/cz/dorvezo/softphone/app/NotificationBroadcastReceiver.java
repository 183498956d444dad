package cz.dorvezo.softphone.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.notification.impl.NotificationActionFactory;

/**
 * Receives the broadcasts of notification actions. The exit request closes the app's screens,
 * hides its notifications and stops the app's services; every other action goes to
 * {@link NotificationActionFactory}.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_EXIT_APP_REQUEST = "cz.dorvezo.gui.ACTION_EXIT_APP_REQUEST";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_EXIT_APP_REQUEST.equals(intent.getAction())) {
            exitApp(context);
        } else {
            NotificationActionFactory.handleAction(context, intent);
        }
    }

    private void exitApp(Context context) {
        // finishAffinity closes the newest screen and every one below it in its task. Screens
        // started with NEW_TASK may sit in other tasks of the app, which the app tasks cover.
        final Activity last = Activity.getLast();
        if (last != null) {
            last.finishAffinity();
        }
        for (ActivityManager.AppTask task : context.getSystemService(ActivityManager.class).getAppTasks()) {
            task.finishAndRemoveTask();
        }
        Application.getService(SoftphoneNotificationHandler.class).cancelAllNotifications();
        Application.stopServices();
    }
}
