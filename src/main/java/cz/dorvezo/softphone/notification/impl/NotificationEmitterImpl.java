/*
 * Posts and cancels notifications through the system NotificationManager, using each Type's ID as
 * the notification ID together with an optional tag, so a tag and ID pair names one notification.
 * Every show and hide is logged by type name before the manager is called. hideAll has only raw
 * IDs for the active notifications, so the resolver given to the constructor maps each ID back to
 * a Type for the log.
 */
package cz.dorvezo.softphone.notification.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.util.AssertUtil;

import java.util.Objects;
import java.util.function.Function;

public class NotificationEmitterImpl implements NotificationEmitter {
    private final static Log LOG = new Log(NotificationEmitterImpl.class);

    private final NotificationManager mNotificationManager;
    /**
     * Used only by hideAll's logging; it must return a non-null Type for every active notification
     * ID, since the log reads its name.
     */
    private final Function<Integer, Type> mIdBackResolver;

    public NotificationEmitterImpl(Context context,
                                   Function<Integer, Type> idBackResolver) {
        mIdBackResolver = idBackResolver;
        mNotificationManager = ContextCompat.getSystemService(context, NotificationManager.class);
    }

    @Override
    public void show(Type type, Notification notification) {
        // The short forms pass a null tag, so a notification shown untagged must also be hidden
        // untagged.
        show(null, type, notification);
    }

    @Override
    public void show(String tag, Type type, Notification notification) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(notification);
        logShowNotification(tag, type, notification);
        mNotificationManager.notify(tag, type.getId(), notification);
    }

    @Override
    public void hide(Type type) {
        hide(null, type);
    }

    @Override
    public void hide(String tag, Type type) {
        Objects.requireNonNull(type);
        logCancelNotification(tag, type);
        mNotificationManager.cancel(tag, type.getId());
    }

    @Override
    public void hideAll() {
        // Active notifications are logged one by one first, because after cancelAll there is
        // nothing left to list.
        for (StatusBarNotification statusBarNotification : mNotificationManager.getActiveNotifications()) {
            logCancelNotification(statusBarNotification.getTag(),
                    mIdBackResolver.apply(statusBarNotification.getId()));
        }
        try {
            mNotificationManager.cancelAll();
        } catch (SecurityException se) {
            // A SecurityException from cancelAll is rethrown on Android 8 (O) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                throw se;
            }
            // Below Android 8 the exception is only logged
            LOG.fail("Failed to cancel all notifications", se);
        }
    }

    private void logShowNotification(String tag, NotificationEmitter.Type type, Notification notification) {
        StringBuilder sb = new StringBuilder();

        sb.append("Showing notification ");

        if (tag != null) {
            sb.append("(");
            sb.append(tag);
            sb.append(")");
        }

        sb.append(type.getName());

        // The full notification text is added to the log only in debug builds.
        if (AssertUtil.isDebug()) {
            sb.append(" DEBUG: ");
            sb.append(notification.toString());
        }

        LOG.info(sb.toString());
    }

    private void logCancelNotification(String tag, NotificationEmitter.Type type) {
        StringBuilder sb = new StringBuilder();
        sb.append("Hiding notification ");
        if (tag != null) {
            sb.append("(");
            sb.append(tag);
            sb.append(")");
        }
        sb.append(type.getName());
        LOG.info(sb.toString());
    }
}
