/*
 * Creates the PendingIntents behind notification buttons, and handleAction performs the broadcast
 * ones once they are received. Call buttons, mark-read and the missed-call intent go as broadcasts
 * carrying an action type extra. Reply, view and the missed-call buttons open activities instead.
 * Request codes hash the action type with whatever separates one intent from another: event id,
 * stream key, type id or title. handleAction acts on the call and message engine, then refreshes
 * or cancels notifications through SoftphoneNotificationHandler.
 */
package cz.dorvezo.softphone.notification.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.app.NotificationActionsDispatcherActivity;
import cz.dorvezo.softphone.app.NotificationBroadcastReceiver;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builds the buttons and delete intents of notifications and carries out the broadcast ones.
 * Each PendingIntent gets its own request code, so they never replace one another.
 */
public class NotificationActionFactory {
    /**
     * Every broadcast built here uses this intent action; the specific action is carried in
     * EXTRA_ACTION_TYPE instead.
     */
    public static final String ACTION_NOTIFICATION = "cz.dorvezo.softphone.NOTIFICATION_ACTION";

    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String ACTION_TYPE_ANSWER = "answer";
    public static final String ACTION_TYPE_ANSWER_VIDEO = "answer_video";
    public static final String ACTION_TYPE_ANSWER_NO_VIDEO = "answer_no_video";
    public static final String ACTION_TYPE_DISMISS = "dismiss";
    public static final String ACTION_TYPE_HANGUP = "hangup";
    public static final String ACTION_TYPE_MARK_READ = "mark_read";
    public static final String ACTION_TYPE_REPLY = "reply";
    public static final String ACTION_TYPE_VIEW = "view";
    public static final String ACTION_TYPE_READ_MISSED_CALL = "read_missed_call";

    private static final String EXTRA_EVENT_ID = "eventId";
    private static final String EXTRA_STREAM_KEYS = "streamKeys";
    private static final String EXTRA_TYPE = "type";

    /**
     * FLAG_UPDATE_CURRENT lets a rebuilt PendingIntent with the same request code replace the old
     * one's extras. FLAG_IMMUTABLE stops senders from filling in or changing the intent.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    public static NotificationCompat.Action createAnswerAction(Context context, long eventId) {
        return createCallAction(context, eventId, ACTION_TYPE_ANSWER, R.drawable.ic_notification_call, R.string.notification_action_answer);
    }

    public static NotificationCompat.Action createAnswerVideoAction(Context context, long eventId) {
        return createCallAction(context, eventId, ACTION_TYPE_ANSWER_VIDEO, R.drawable.ic_notification_call, R.string.notification_action_answer_video);
    }

    public static NotificationCompat.Action createAnswerNoVideoAction(Context context, long eventId) {
        return createCallAction(context, eventId, ACTION_TYPE_ANSWER_NO_VIDEO, R.drawable.ic_notification_call, R.string.notification_action_answer_no_video);
    }

    public static NotificationCompat.Action createDismissAction(Context context, long eventId) {
        return createCallAction(context, eventId, ACTION_TYPE_DISMISS, R.drawable.ic_notification_call_end, R.string.notification_action_dismiss);
    }

    public static NotificationCompat.Action createHangupAction(Context context, long eventId) {
        return createCallAction(context, eventId, ACTION_TYPE_HANGUP, R.drawable.ic_notification_call_end, R.string.notification_action_hangup);
    }

    public static NotificationCompat.Action createMarkReadAction(Context context, List<String> streamKeys, NotificationEmitter.Type type) {
        // The stream keys are copied into an ArrayList because this extra requires one. The type
        // lets the handler cancel the summary afterwards.
        Intent intent = createBroadcastIntent(context, ACTION_TYPE_MARK_READ)
                .putStringArrayListExtra(EXTRA_STREAM_KEYS, new ArrayList<>(streamKeys))
                .putExtra(EXTRA_TYPE, type);
        // One request code per notification type, so rebuilding the summary replaces the stream
        // key list rather than adding a second intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Objects.hash(ACTION_TYPE_MARK_READ, type.getId()), intent, FLAGS);
        return createAction(R.drawable.ic_notification_message, context.getString(R.string.notification_action_mark_read), pendingIntent, ACTION_TYPE_MARK_READ);
    }

    public static NotificationCompat.Action createReplyAction(Context context, Intent conversationIntent, String streamKey, NotificationEmitter.Type type) {
        // Copies the conversation intent and asks MessageDetailActivity to open the given stream
        // with the keyboard shown.
        Intent intent = new Intent(conversationIntent)
                .putExtra(MessageDetailActivity.EXTRA_STREAM_KEY, streamKey)
                .putExtra(MessageDetailActivity.EXTRA_SHOW_KEYBOARD, true);
        // Keyed by stream and type, so each conversation's reply button keeps its own stream key.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Objects.hash(ACTION_TYPE_REPLY, streamKey, type.getId()), intent, FLAGS);
        return createAction(R.drawable.ic_notification_message, context.getString(R.string.notification_action_reply), pendingIntent, ACTION_TYPE_REPLY);
    }

    public static NotificationCompat.Action createMessageViewAction(Intent conversationIntent) {
        Context context = AndroidUtil.getContext();
        // filterHashCode covers action, data, type, component and categories but not extras. Two
        // conversation intents that differ only in extras therefore share this code, and the later
        // one's extras win.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Objects.hash(ACTION_TYPE_VIEW, conversationIntent.filterHashCode()), conversationIntent, FLAGS);
        return createAction(R.drawable.ic_notification_message, context.getString(R.string.notification_action_view), pendingIntent, ACTION_TYPE_VIEW);
    }

    /**
     * Returns a bare PendingIntent, not an Action. When sent, it marks missed calls read and
     * cancels the notification of the given type.
     */
    public static PendingIntent createReadMissedCallIntent(Context context, NotificationEmitter.Type type) {
        Intent intent = createBroadcastIntent(context, ACTION_TYPE_READ_MISSED_CALL).putExtra(EXTRA_TYPE, type);
        return PendingIntent.getBroadcast(context, Objects.hash(ACTION_TYPE_READ_MISSED_CALL, type.getId()), intent, FLAGS);
    }

    public static NotificationCompat.Action createReadMissedCallAction(Context context, String title, NotificationEmitter.Type type, NotificationActionsDispatcherActivity.ActionIntent action) {
        // Targets the dispatcher activity rather than the receiver, passing the type and the
        // chosen ActionIntent as extras.
        Intent intent = new Intent(context, NotificationActionsDispatcherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(NotificationActionsDispatcherActivity.EXTRA_TYPE, type)
                .putExtra(NotificationActionsDispatcherActivity.EXTRA_ACTION, action);
        // One notification has several such buttons, told apart by their titles.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Objects.hash(ACTION_TYPE_READ_MISSED_CALL, title, type.getId()), intent, FLAGS);
        return createAction(R.drawable.ic_notification_call_missed, title, pendingIntent, ACTION_TYPE_READ_MISSED_CALL);
    }

    @SuppressWarnings("deprecation")
    public static void handleAction(Context context, Intent intent) {
        // The "type" extra is a class of this app, unknown to the boot class loader.
        intent.setExtrasClassLoader(context.getClassLoader());
        // Looked up once; every branch below reports back to this handler.
        SoftphoneNotificationHandler handler = Application.getService(SoftphoneNotificationHandler.class);
        // An action type that matches no case falls through and nothing happens.
        switch (intent.getStringExtra(EXTRA_ACTION_TYPE)) {
            case ACTION_TYPE_ANSWER:
            case ACTION_TYPE_ANSWER_NO_VIDEO:
                // Both plain answer and answer-without-video answer with audio only.
                answer(handler, intent, false);
                break;
            case ACTION_TYPE_ANSWER_VIDEO:
                answer(handler, intent, true);
                break;
            case ACTION_TYPE_DISMISS: {
                CallEvent call = getCall(intent);
                // After rejecting, the notification is redrawn from the call's new state rather
                // than cancelled here.
                Instance.Calls.reject(call);
                handler.showNotificationForCallEvent(call, Instance.Calls.getState(call));
                break;
            }
            case ACTION_TYPE_HANGUP: {
                CallEvent call = getCall(intent);
                Instance.Calls.hangup(call);
                handler.showNotificationForCallEvent(call, Instance.Calls.getState(call));
                break;
            }
            case ACTION_TYPE_MARK_READ:
                // Each listed conversation is marked read and its child notification cancelled
                // before the type's summary is cancelled.
                for (String streamKey : intent.getStringArrayListExtra(EXTRA_STREAM_KEYS)) {
                    Instance.Messages.markStreamRead(streamKey);
                    handler.cancelMessageNotification(streamKey);
                }
                // getParcelableExtra reads the NotificationType back, which needs the class loader
                // set above. The suppression covers this call's deprecation.
                handler.cancelNotification(intent.getParcelableExtra(EXTRA_TYPE));
                break;
            case ACTION_TYPE_READ_MISSED_CALL:
                // Marks missed calls read in the engine, then cancels the notification of the type
                // the intent carries.
                Instance.Calls.markMissedCallsRead();
                handler.cancelNotification(intent.getParcelableExtra(EXTRA_TYPE));
                break;
        }
    }

    /**
     * A call that stopped ringing meanwhile only gets its notification updated.
     */
    private static void answer(SoftphoneNotificationHandler handler, Intent intent, boolean withVideo) {
        CallEvent call = getCall(intent);
        // The call is answered only while it is still ringing, and only then is the call screen
        // shown for it.
        if (Instance.Calls.getState(call) == Call.State.IncomingRinging) {
            Instance.Calls.answer(call, withVideo);
            CallHandlerAppInterface.getInstance().showCallWithId(call);
        }
        // Runs in both cases and reads the state after any answer. The notification then shows
        // either the answered call or whatever ended the ringing.
        handler.showNotificationForCallEvent(call, Instance.Calls.getState(call));
    }

    private static CallEvent getCall(Intent intent) {
        // A missing event id is read as -1.
        return Instance.Calls.get(intent.getLongExtra(EXTRA_EVENT_ID, -1));
    }

    private static NotificationCompat.Action createCallAction(Context context, long eventId, String actionType, int icon, int title) {
        Intent intent = createBroadcastIntent(context, actionType).putExtra(EXTRA_EVENT_ID, eventId);
        // Hashing the action type with the event id keeps every call's buttons apart. For example,
        // answer and hang-up of one call, or answer of two calls, get different codes.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Objects.hash(actionType, eventId), intent, FLAGS);
        return createAction(icon, context.getString(title), pendingIntent, actionType);
    }

    private static Intent createBroadcastIntent(Context context, String actionType) {
        // Sent explicitly to NotificationBroadcastReceiver with the shared action. Only the action
        // type extra tells the buttons apart, and extras do not make intents differ, so request
        // codes must.
        return new Intent(ACTION_NOTIFICATION, null, context, NotificationBroadcastReceiver.class)
                .putExtra(EXTRA_ACTION_TYPE, actionType);
    }

    private static NotificationCompat.Action createAction(int icon, String title, PendingIntent pendingIntent, String actionType) {
        NotificationCompat.Action action = new NotificationCompat.Action(icon, title, pendingIntent);
        // The action type is also stored in the Action's own extras, so code holding only the
        // Action can tell which button it is.
        action.getExtras().putString(EXTRA_ACTION_TYPE, actionType);
        return action;
    }
}
