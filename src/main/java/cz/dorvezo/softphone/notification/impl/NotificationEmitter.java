package cz.dorvezo.softphone.notification.impl;

import android.app.Notification;
import android.content.Context;
import android.os.Parcelable;

import java.util.function.Function;

/**
 * Shows and hides notifications identified by their {@link Type}.
 */
public interface NotificationEmitter {

    /**
     * idBackResolver maps a system notification id back to its Type. hideAll uses it to name every
     * active notification in the log.
     */
    static NotificationEmitter create(Context context, Function<Integer, Type> idBackResolver) {
        return new NotificationEmitterImpl(context, idBackResolver);
    }

    /**
     * Show a notification.
     */
    void show(Type type, Notification notification);

    /**
     * Show a notification.
     */
    void show(String tag, Type type, Notification notification);

    /**
     * Hide notification identified by {@link Type#getId()}
     */
    void hide(Type type);

    /**
     * Hide notification identified by {@link Type#getId()}
     */
    void hide(String tag, Type type);

    /**
     * Hide all notifications.
     */
    void hideAll();

    /**
     * Notification type.
     */
    interface Type extends Parcelable {
        /**
         * Used as the system notification id. Together with an optional tag, it decides which
         * shown notification is replaced or cancelled.
         */
        int getId();

        String getName();
    }
}
