/*
 * Declares the notification service that the softphone looks up as an Application.Service. Its
 * methods show, update and cancel notifications for calls, held calls, missed calls, messages,
 * voicemail and push payloads, and one builds a status notification and returns it to the caller
 * instead of posting it. Notifications are addressed by NotificationEmitter.Type, while message
 * notifications can also be cancelled by stream key.
 */
package cz.dorvezo.softphone.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.softphone.app.PushAlert;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.notification.impl.NotificationEmitter;

import java.util.List;

public interface SoftphoneNotificationHandler extends Application.Service {
    /**
     * Interface fields are implicitly public static final, so both group keys are computed once
     * when the interface is initialized; prefixing them with the application ID ties them to the
     * installed build.
     */
    final String MESSAGE_GROUP_NAME = AndroidUtil.getApplicationId() + "_MESSAGE_GROUP";
    final String MISSED_CALLS_GROUP_NAME = AndroidUtil.getApplicationId() + "_MISSING_CALLS_GROUP";

    void showNotificationForCallEvent(CallEvent call, Call.State state);

    void showNotification(Context context, NotificationEmitter.Type type, String text, int icon);

    void showCallOnHoldNotification();

    void showMissedCallsNotification(Context context, List<CallEvent> missedCalls);

    void showNotificationForMessageEvent(MessageEvent lastMessageEvent, UnreadMessagesInfo unreadMessagesInfo, NotificationEmitter.Type type);

    void updateNotificationAttributes();

    void cancelNotification(NotificationEmitter.Type type);

    void cancelAllNotifications();

    void cancelAllMessageNotifications();

    Notification createStatusNotification(Context context, String text, int icon, int priority, boolean useExit);

    void cancelMessageNotification(String streamKey);

    void updateVoicemailNotification(AccountXml account, Voicemail.Record record);

    void showPushNotification(String payload);

    /**
     * Same as the one-argument form, but the caller supplies the NotificationCompat style to
     * apply.
     */
    void showPushNotification(String payload, NotificationCompat.Style presetStyle);

    void processPushAlert(PushAlert pushAlert);
}
