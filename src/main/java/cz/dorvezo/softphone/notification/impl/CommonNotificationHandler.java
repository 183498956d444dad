/*
 * Builds and posts the app's notifications for calls, missed calls, text messages, push alerts,
 * voicemail, automatic hold and meeting chat, and cancels them again. Each public entry point
 * works out a title, text, style, actions and intents, often loads an avatar bitmap through the
 * image loader's callback, and then goes through the private showNotification overloads into
 * buildNotification. buildNotification fills a NotificationCompat.Builder on the channel that
 * ChannelManager returns, and NotificationEmitter shows the result under a type key, so a later
 * post with the same type replaces the earlier one. onServiceCreated creates the emitter and
 * channel manager, and onServiceStarted creates the image loader and icon size, so the
 * avatar-loading paths need both callbacks to have run first. Two maps record the dynamic
 * per-conversation and per-sender types that were posted, so those notifications can be cancelled
 * later.
 */
package cz.dorvezo.softphone.notification.impl;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.data.RingtoneItem;
import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.filestorage.RecordingsMigrationWorker;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.internal.ContactsUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;
import cz.dorvezo.ringtone.RingtoneHandler;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.NotificationActionsDispatcherActivity;
import cz.dorvezo.softphone.app.NotificationBroadcastReceiver;
import cz.dorvezo.softphone.app.PushAlert;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.chime.MeetingActivity;
import cz.dorvezo.softphone.chime.data.ChimeChatMessage;
import cz.dorvezo.softphone.chime.notification.ChimeNotificationHandler;
import cz.dorvezo.softphone.chime.notification.channel.ChimeChannelFactory;
import cz.dorvezo.softphone.chime.notification.channel.ChimeChannelIntent;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.NotificationGroup;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.notification.NotificationType;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.notification.channel.ChannelInfo;
import cz.dorvezo.softphone.notification.channel.ChannelIntent;
import cz.dorvezo.softphone.notification.channel.ChannelManager;
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelFactory;
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelIntent;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.Types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Serves both the softphone and the meeting-chat notification interfaces, so both kinds share one
 * emitter, one channel manager and one image loader.
 */
public class CommonNotificationHandler extends ServiceManager.RuntimeService<Application.Service> implements ChimeNotificationHandler, SoftphoneNotificationHandler {

    private static final Log LOG = new Log(CommonNotificationHandler.class);
    /**
     * Resource URI of a bundled silent file, built in onServiceCreated; it is passed as the alert
     * tone of the on-hold notification, and buildNotification then removes DEFAULT_SOUND from the
     * defaults for it.
     */
    private Uri mDummySound;
    /**
     * Posts and hides notifications by type; created in onServiceCreated, so every show and cancel
     * call depends on that callback having run.
     */
    private NotificationEmitter mEmitter;
    /**
     * Translates a ChannelIntent into the concrete channel id that each builder is created with,
     * and applies channel edits on API 26 and later.
     */
    private ChannelManager mChannelManager;
    /**
     * Assigned only in onServiceStarted; the call, missed-call and message paths call it before
     * anything is shown.
     */
    private ImageLoader mImageLoader;
    /**
     * Pixel size for generated default avatars, read from a dimension resource in
     * onServiceStarted; it stays 0 until then.
     */
    private int mNotificationIconSize;
    /**
     * Maps a meeting-chat sender account id to the dynamic type of that sender's notification; it
     * is cleared and refilled on each grouped (API 24+) meeting-chat post and read when all
     * meeting-chat notifications are cancelled.
     */
    private final HashMap<String, NotificationEmitter.Type> mChimeMessageNotificationGroupsTypes = new HashMap<>();
    /**
     * Maps a conversation stream key to the dynamic type of its per-conversation notification; it
     * is rebuilt on each API 24+ message post and shrinks as cancelMessageNotification removes
     * keys.
     */
    private final HashMap<String, NotificationEmitter.Type> mMessageNotificationGroupsTypes = new HashMap<>();
    /**
     * Sentinel for "no badge number": buildNotification calls setNumber only when the count
     * differs from it, so real counts, including 0, are still applied.
     */
    private static final int NO_COUNT = -1;
    /**
     * Optional overrides installed through the setters below; each is read once, the emitter and
     * channel manager in onServiceCreated and the image loader in onServiceStarted, so a supplier
     * set after that callback does not replace the instance already in use.
     */
    private Supplier<NotificationEmitter> mEmitterFactory;
    private Supplier<ChannelManager> mChannelManagerFactory;
    private Supplier<ImageLoader> mImageLoaderFactory;

    public void setNotificationEmitterFactory(Supplier<NotificationEmitter> factory) {
        mEmitterFactory = factory;
    }
    public void setChannelManagerFactory(Supplier<ChannelManager> factory) {
        mChannelManagerFactory = factory;
    }
    public void setImageLoaderFactory(Supplier<ImageLoader> factory) {
        mImageLoaderFactory = factory;
    }

    /**
     * Without an override, the default emitter is given NotificationType::createFromId so it can
     * turn stored ids back into types.
     */
    private NotificationEmitter createNotificationEmitter() {
        return mEmitterFactory != null ? mEmitterFactory.get() : NotificationEmitter.create(this, NotificationType::createFromId);
    }
    private ChannelManager createChannelManager() {
        return mChannelManagerFactory != null ? mChannelManagerFactory.get() : ChannelManager.create(this);
    }
    private ImageLoader createImageLoader() {
        return mImageLoaderFactory != null ? mImageLoaderFactory.get() : ImageLoader.create(this);
    }

    /**
     * Creates the emitter and channel manager before any channel registration or posting, because
     * onServiceStarted uses both.
     */
    @Override
    public void onServiceCreated() {
        mEmitter = createNotificationEmitter();
        mChannelManager = createChannelManager();
        mDummySound = Uri.parse(String.format(Locale.ROOT, "android.resource://%s/empty.wav", getPackageName()));
    }

    @Override
    public void onServiceStarted() {
        // Clears whatever this emitter still shows before channels are set up and new
        // notifications are posted.
        mEmitter.hideAll();
        // Notification channels exist only from API 26, so channel registration is skipped on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // These channels are kept as persistent channels
            mChannelManager.addPersistentChannel("SDKForegroundServiceRepository");
            mChannelManager.addPersistentChannel(RecordingsMigrationWorker.NOTIFICATION_CHANNEL_ID);
            // Registers the app's own channels after the persistent ones are declared.
            registerNotificationChannels();
        }
        // The image loader is created only here, so avatar-loading code paths need the service to
        // be started, not just created.
        mImageLoader = createImageLoader();
        mNotificationIconSize = AndroidUtil.getDimension(R.dimen.dimen_stream_icon);
    }

    /**
     * Maps a call state to the call notification. Trying, Established and IncomingRinging post a
     * CallActivity notification with hangup or answer actions. The listed ending states cancel all
     * three call types and then either report an answer elsewhere or re-post another live call.
     * Any other state does nothing. The post runs inside the avatar callback, so it may arrive
     * after the cancels that were made synchronously here.
     */
    @SuppressWarnings({"ConstantConditions", "deprecation", "SpellCheckingInspection"})
    @Override
    public void showNotificationForCallEvent(@NonNull final CallEvent event, @NonNull final Call.State state) {
        final Context context = AndroidUtil.getContext();
        // Defaults for the posting branch: an in-progress call notification on the in-progress
        // channel at default priority, with no category, full-screen intent or auto-cancel, unless
        // a case overrides them.
        String textContent = "";
        String title = context.getString(R.string.app_name);
        int notificationIcon = R.drawable.ic_notification_call;
        NotificationType type = NotificationType.CallInProgress;
        final StreamParty party = event.getRemoteUser().toStreamParty();
        final String remoteUri = party.getCurrentTransportUri();
        // The raw Diversion header, if the call carries one, is added to the text after a bullet
        // in place of the account name.
        String diversion = event.getAttribute("Diversion");
        boolean showNotification = false;
        boolean autoCancel = false;
        int notificationPriority = Notification.PRIORITY_DEFAULT;
        PendingIntent fullscreenIntent = null;
        Bundle intentExtras = new Bundle();
        ArrayList<NotificationCompat.Action> actions = null;
        String category = null;
        ChannelIntent channelIntent = SoftphoneChannelIntent.CallInProgress;

        switch (state) {
            case Trying: {
                showNotification = true;
                textContent = context.getString(R.string.notification_call_outgoing);
                // For outgoing calls the diversion is shown only when the account enables the
                // diversion header; otherwise the account name is added when
                // Utils.showAccountTitle() allows it. For base text T and diversion D,
                // notification_bullet is formatted with (T, D).
                if (!TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(event.getAccountId())) {
                    textContent = AndroidUtil.getResources().getString(R.string.notification_bullet, textContent, diversion);
                } else if (Utils.showAccountTitle()) {
                    textContent = AndroidUtil.getResources().getString(R.string.notification_bullet, textContent, event.getAccountName());
                }
                title = getCallNotificationTitle(event);
                actions = new ArrayList<>();
                actions.add(NotificationActionFactory.createHangupAction(context, event.getEventId()));

                break;
            }
            // An answered call replaces the ringing notification, so the CallIncoming type is
            // cancelled; the new notification keeps the CallInProgress type.
            case Established: {
                showNotification = true;
                textContent = context.getString(R.string.notification_call_progress);
                if (!TextUtils.isEmpty(diversion)) {
                    textContent = AndroidUtil.getResources().getString(R.string.notification_bullet, textContent, diversion);
                } else if (Utils.showAccountTitle()) {
                    textContent = AndroidUtil.getResources().getString(R.string.notification_bullet, textContent, event.getAccountName());
                }
                title = getCallNotificationTitle(event);
                autoCancel = true;
                actions = new ArrayList<>();
                actions.add(NotificationActionFactory.createHangupAction(context, event.getEventId()));
                cancelNotification(NotificationType.CallIncoming);
                break;
            }
            // Ringing uses its own CallIncoming type and high priority. A video offer gets two
            // answer actions, with and without video, and a plain call gets one; a dismiss action
            // is added in both cases.
            case IncomingRinging: {
                showNotification = true;
                textContent = AndroidUtil.getResources().getString(Instance.Calls.offersIncomingVideo(event) ? R.string.notification_call_incoming_video : R.string.notification_call_incoming);
                if (!TextUtils.isEmpty(diversion)) {
                    textContent = AndroidUtil.getResources().getString(R.string.notification_bullet, textContent, diversion);
                } else if (Utils.showAccountTitle()) {
                    textContent = AndroidUtil.getResources().getString(R.string.notification_bullet, textContent, event.getAccountName());
                }
                title = getCallNotificationTitle(event);
                type = NotificationType.CallIncoming;
                autoCancel = true;
                notificationPriority = Notification.PRIORITY_HIGH;
                actions = new ArrayList<>();
                long id = event.getEventId();
                // Puts the event id into the CallActivity content intent's extras so the opened
                // screen can tell which call to show.
                intentExtras.putLong("eventId", id);
                category = "call";
                if (Instance.Calls.offersIncomingVideo(event)) {
                    actions.add(NotificationActionFactory.createAnswerVideoAction(context, id));
                    actions.add(NotificationActionFactory.createAnswerNoVideoAction(context, id));
                } else {
                    actions.add(NotificationActionFactory.createAnswerAction(context, id));
                }
                actions.add(NotificationActionFactory.createDismissAction(context, id));

                // Only when the full-screen conditions hold does the notification move to the
                // incoming-call channel and carry a full-screen CallActivity intent; otherwise it
                // stays on the in-progress channel without one.
                if (shouldShowNotificationForIncomingCall()) {
                    channelIntent = SoftphoneChannelIntent.CallIncoming;
                    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent matching this request
                    // code and intent and issues a new one, and FLAG_IMMUTABLE keeps it from being
                    // filled in by others.
                    PendingIntent piCallScreen = PendingIntent.getActivity(context, 0, CallActivity.getStartCallActivityIntent(context, true),
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    fullscreenIntent = piCallScreen;
                }

                break;
            }
            // Every ending or failure state clears the answered-elsewhere, in-progress and
            // incoming types first, so no stale call notification remains before the follow-up
            // below.
            case IncomingAnsweredElsewhere:
            case IncomingMissed:
            case IncomingRejected:
            case Terminated:
            case Error:
            case Busy:
            case Unauthorized:
            case IncomingForwarded: {
                cancelNotification(NotificationType.CallIncomingAnsweredElsewhere);
                cancelNotification(NotificationType.CallInProgress);
                cancelNotification(NotificationType.CallIncoming);
                // Only an answer elsewhere gets its own notice; every other listed state looks for
                // another live call to show instead.
                switch (state) {
                    case IncomingAnsweredElsewhere:
                        showCallAnsweredElseWhereNotification(event);
                        break;
                    default:
                        tryNotifyOtherCall();
                }
                break;
            }
            default:
                break;
        }

        if (showNotification) {
            // The content intent opens CallActivity with the collected extras; fullscreenIntent
            // may be null and there is no delete intent.
            final Intents intents = new Intents(getIntent(context, CallActivity.class, Intent.ACTION_MAIN).putExtras(intentExtras), fullscreenIntent, null);
            // The lambda can capture only effectively final locals, so the mutable values chosen
            // in the switch are copied into finals.
            final String finalTitle = title;
            final String finalTextContent = textContent;
            final ArrayList<NotificationCompat.Action> finalActions = actions;
            final NotificationType finalType = type;
            final int finalNotificationIcon = notificationIcon;
            final boolean finalAutoCancel = autoCancel;
            final int finalNotificationPriority = notificationPriority;
            final String finalCategory = category;
            final ChannelIntent finalChannelIntent = channelIntent;
            mImageLoader.loadNotificationAvatar(party, false, (bitmap) -> {
                // Without a loaded avatar, a default bitmap is generated from the remote URI at
                // the configured icon size.
                if (bitmap == null) {
                    bitmap = AvatarDrawable.getDefaultNotificationBitmap(remoteUri, party.getCurrentTransportUri(), mNotificationIconSize);
                }

                // Call notifications are posted as ongoing and without a badge number; a contact
                // lookup URI is attached as a person only when the party comes from the address
                // book.
                showNotification(intents, finalTitle, finalTextContent, finalTextContent, null, finalActions, 0, null, finalType, bitmap, finalNotificationIcon, true, finalAutoCancel, finalNotificationPriority, finalCategory, finalChannelIntent, NO_COUNT, (party.contactId == null || party.contactId.source != ContactSource.ADDRESS_BOOK) ? null : ContactsUtil.getLookupUri(party.contactId.id));
            });

        }

    }

    /**
     * Decides whether a ringing call gets a full-screen intent; all four checks must pass, so the
     * method returns true only on API 29 or later, with the app in the background, outside managed
     * mode with a system-managed account, and when CallUtil does not ask for the call screen.
     */
    private boolean shouldShowNotificationForIncomingCall() {
        // No full-screen call notification on Android 9 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return false;
        }
        // Only while the app is in the background
        if (!Utils.isAppInBackground()) {
            return false;
        }
        // Not in managed call integration mode with a system-managed phone account
        if ("managed".equals(SoftphoneGuiContext.instance().callIntegrationMode.get()) && TelecomUtil.findSystemManagedPhoneAccountHandle(this).isPresent()) {
            return false;
        }

        // Last gate: whenever CallUtil wants the call screen shown, no full-screen notification is
        // used.
        return !CallUtil.shouldShowCallScreen();
    }

    /**
     * Runs after a call ends so that another live call keeps a notification. Each non-empty
     * conference is represented by its first call's state.
     */
    private void tryNotifyOtherCall() {
        // With no non-terminal calls left, nothing is re-posted and the cancels made by the caller
        // stand.
        if (Instance.Calls.getNonTerminalCount() > 0) {
            String[] conferenceList = Instance.Calls.Conferences.list();
            CallEvent tryingEvent = null;
            CallEvent establishedEvent = null;
            for (String conferenceId : conferenceList) {
                CallEvent[] curConference = Instance.Calls.Conferences.getCalls(conferenceId);
                // Empty conferences are skipped, which also makes the curConference[0] reads below
                // valid.
                if (curConference.length == 0) {
                    continue;
                }
                Call.State infoState = Instance.Calls.getState(curConference[0]);
                // An ended conference is skipped; a live call listed after it still gets notified.
                if (infoState.isTerminal()) {
                    continue;
                }
                // Each ringing call is posted at once inside the loop. Trying and Established
                // calls are only remembered, and a later conference overwrites an earlier one, so
                // the last in list order wins. For conferences A Established, B Trying, C
                // Established, only B is posted, as Trying. These calls pass non-terminal states,
                // so showNotificationForCallEvent does not come back here.
                if (infoState == Call.State.IncomingRinging) {
                    showNotificationForCallEvent(curConference[0], infoState);
                } else if (infoState == Call.State.Established) {
                    establishedEvent = curConference[0];
                } else if (infoState == Call.State.Trying) {
                    tryingEvent = curConference[0];
                }
            }
            // Trying calls take precedence over Established calls
            if (tryingEvent != null) {
                showNotificationForCallEvent(tryingEvent, Call.State.Trying);
            } else if (establishedEvent != null) {
                showNotificationForCallEvent(establishedEvent, Call.State.Established);
            }
        }
    }

    /**
     * Posts a missed-call group summary and, on API 24 and later, one child notification per
     * missed call; below API 24 only the summary is shown, carrying the count as text. An empty
     * list posts nothing.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void showMissedCallsNotification(@NonNull final Context context, @NonNull final List<CallEvent> missedCallEvents) {
        if (missedCallEvents.isEmpty()) {
            return;
        }

        final NotificationType notificationType = NotificationType.MissedCall;
        // The missed-call intent serves as the delete intent, so it fires when the user dismisses
        // the summary for this type.
        Intents intents = new Intents(getIntent(context, HomeActivity.class, "cz.dorvezo.softphone.MISSED_CALL"), null, NotificationActionFactory.createReadMissedCallIntent(context, notificationType));
        final ChannelIntent channelIntent = SoftphoneChannelIntent.CallMissed;
        GroupParams summaryGroupParams = new GroupParams(MISSED_CALLS_GROUP_NAME, null, true);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

        // Grouped child notifications are used from API 24 (N); older versions get a single
        // summary.
        boolean isMultipleMissedCalls = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        // Without grouped notifications the summary shows the missed call count
        String summaryText = null;
        if (!isMultipleMissedCalls) {
            // The count comes from the badge service's call channel, not from the list size; a
            // badge count of 3 formats lbl_missed_calls as a plural with 3.
            int size = SDKServices.get(BadgeService.class).getBadgeCount(BadgeService.Channel.Calls);
            summaryText = context.getResources().getQuantityString(R.plurals.lbl_missed_calls, size, size);
        }
        // The summary is posted first. On API 24+ summaryText is null, so the summary has no
        // content text and shows its children instead.
        showNotification(intents, context.getString(R.string.app_name), summaryText, context.getString(R.string.app_name), style, null, Notification.DEFAULT_ALL, null, notificationType, null, R.drawable.ic_notification_call_missed, false, true, Notification.PRIORITY_DEFAULT, null, channelIntent, NO_COUNT, summaryGroupParams, null);

        if (!isMultipleMissedCalls) {
            return;
        }

        // Each missed call gets a dynamic type made from its event id, so several calls from the
        // same number appear separately and re-posting the same event replaces its own child.
        for (CallEvent cur : missedCallEvents) {
            String remoteName = MessageUtil.getEventAddress(cur);
            // requireNonNull throws a NullPointerException if the event has no remote user or the
            // user has no transport URI, which stops the remaining children.
            String remoteUri = Objects.requireNonNull(cur.getRemoteUser()).getTransportUri();
            Objects.requireNonNull(remoteUri);
            final StreamParty party = cur.getRemoteUser().toStreamParty();
            final NotificationEmitter.Type singleMissedCallType = NotificationType.createDynamic(String.valueOf(cur.getEventId()));
            Intents singleCallIntents = new Intents(getIntent(context, HomeActivity.class, "cz.dorvezo.softphone.MISSED_CALL"), null, NotificationActionFactory.createReadMissedCallIntent(context, singleMissedCallType));

            // The sort key is the timestamp as a decimal string, and sort keys are compared as
            // strings, so the order follows time only while the values have the same number of
            // digits.
            String sortKey = String.valueOf(cur.getTimestamp().value);
            GroupParams groupParams = new GroupParams(MISSED_CALLS_GROUP_NAME, sortKey, false);
            List<NotificationCompat.Action> actions = new ArrayList<>();
            // Both actions are tied to this call's dynamic type: "call back" opens the router
            // intent that dials the number as a voice call, and "send message" opens the single
            // conversation with this party.
            actions.add(NotificationActionFactory.createReadMissedCallAction(context, context.getString(R.string.call_back), singleMissedCallType, new NotificationActionsDispatcherActivity.ActionIntent.ActivityIntent(getCallBackIntent(context, remoteUri))));
            actions.add(NotificationActionFactory.createReadMissedCallAction(context, context.getString(R.string.send_message), singleMissedCallType, new NotificationActionsDispatcherActivity.ActionIntent.ActivityIntent(getConversationIntent(context, EventStream.getSingle(party, true).key))));
            // Each child is posted from its own avatar callback, so the children can appear in any
            // order relative to each other and after the summary.
            mImageLoader.loadNotificationAvatar(party, false, (bitmap) -> {
                bitmap = bitmap != null ? bitmap : AvatarDrawable.getDefaultNotificationBitmap(remoteUri, remoteUri, mNotificationIconSize);
                showNotification(singleCallIntents, remoteName, context.getString(R.string.missed_call), context.getString(R.string.app_name), null, actions, Notification.DEFAULT_ALL, null, singleMissedCallType, bitmap, R.drawable.ic_notification_call_missed, false, true, Notification.PRIORITY_DEFAULT, null, channelIntent, NO_COUNT, groupParams, null);
            });
        }
    }

    /**
     * Posts message notifications for an unread batch unless the stream's "notify" attribute is
     * false (missing counts as true). On API 24+ each conversation in the batch gets its own
     * grouped notification. A summary with inbox lines follows, except on API 24+ when only one
     * conversation is unread. The final text and actions depend on the account's preview mode,
     * applied in showMessageNotification.
     */
    @SuppressLint("NewApi")
    @Override
    @SuppressWarnings("ConstantConditions")
    public void showNotificationForMessageEvent(@NonNull final MessageEvent event, @NonNull final UnreadMessagesInfo messagesInfo, @NonNull NotificationEmitter.Type messageNotificationType) {
        if (!Types.toBool(event.getStream().getAttribute("notify"), true)) {
            return;
        }
        final Context context = AndroidUtil.getContext();
        final String accountIdForMessage = event.getAccountId();
        boolean manyConversations;
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        String text;
        String title;
        Intent conversationIntent;
        ArrayList<NotificationCompat.Action> conversationActions = new ArrayList<>();
        int priority = Notification.PRIORITY_DEFAULT;
        final StreamParty streamParty = event.getRemoteUser(0).toStreamParty();
        final String resource = streamParty.getCurrentTransportUri();

        // Several conversations mean a generic title and a combined count; for 5 unread messages
        // in 2 conversations the text is lbl_msg_conversation formatted with 5 and 2.
        manyConversations = messagesInfo.getConversationCount() > 1;
        int totalMessages = messagesInfo.getUnreadMessageList().size();
        if (manyConversations) {
            title = AndroidUtil.getResources().getString(R.string.app_name);
            text = AndroidUtil.getResources().getString(R.string.lbl_msg_conversation, totalMessages, messagesInfo.getConversationCount());
        } else {
            title = MessageUtil.getChatName(event.getStream());
            // On API 23 and lower a single conversation is treated like many: the title becomes
            // the app name, and the abbreviation of the summary lines below follows the
            // many-conversations form.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                manyConversations = true;
                title = AndroidUtil.getResources().getString(R.string.app_name);
            }
            text = AndroidUtil.getResources().getQuantityString(R.plurals.unread_messages_count, totalMessages, totalMessages);
        }

        // Opens the conversation screen when only one conversation is unread, otherwise the home
        // screen, both with the generic message action.
        conversationIntent = getConversationIntent(context, messagesInfo.isOnlyOneConversationUnread());
        // Auto-hide notifications get no actions and stay at default priority; every other type
        // gets mark-read plus either reply (one conversation) or view (several) and high priority.
        if (messageNotificationType != NotificationType.MessageAutoHide) {
            ArrayList<String> streamKeys = new ArrayList<>();
            // The mark-read action receives the stream key of every unread message, so a
            // conversation with three unread messages appears three times in the list.
            for (MessageEvent cur : messagesInfo.getUnreadMessageList())
                streamKeys.add(cur.getStreamKey());

            conversationActions.add(NotificationActionFactory.createMarkReadAction(context, streamKeys, messageNotificationType));
            if (messagesInfo.isOnlyOneConversationUnread()) {
                conversationIntent.putExtra("streamKey", event.getStreamKey());
                conversationActions.add(NotificationActionFactory.createReplyAction(context, conversationIntent, event.getStreamKey(), messageNotificationType));
            } else {
                conversationActions.add(NotificationActionFactory.createMessageViewAction(conversationIntent));
            }
            priority = Notification.PRIORITY_HIGH;
        }
        boolean vibrate = Types.toBool(event.getStream().getAttribute("vibrate"), true);

        // Insertion order keeps conversations in the order their first unread message appears, and
        // the per-conversation notifications are posted in that order.
        LinkedHashMap<String, NotificationGroup> dynamicNotificationGroups = new LinkedHashMap<>();

        List<MessageEvent> unreadMessageList = messagesInfo.getUnreadMessageList();
        for (MessageEvent unreadMessage : unreadMessageList) {

            // Null when a message has no attachments, which createNotificationContent treats the
            // same as an empty list.
            List<EventAttachment> attachments = null;
            if (unreadMessage.getAttachmentCount() > 0) {
                attachments = new ArrayList<>();
                for (int i = 0; i < unreadMessage.getAttachmentCount(); i++) {
                    attachments.add(unreadMessage.getAttachmentAt(i));
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String notificationContentText = MessageUtil.getAbbreviatedMessage(unreadMessage, false);
                String notificationContentTitle = MessageUtil.getChatName(unreadMessage.getStream());
                String notificationGroupKey = unreadMessage.getStreamKey();

                NotificationCompat.InboxStyle dynamicInboxStyle;
                // The first message of a stream creates its group, whose title is the chat name
                // and whose text is the single group-mode line for that message; later messages of
                // the same stream only raise the count and add lines to the group's inbox style.
                if (!dynamicNotificationGroups.containsKey(notificationGroupKey)) {
                    dynamicInboxStyle = new NotificationCompat.InboxStyle();
                    StreamParty conversationParty = unreadMessage.getRemoteUser(0).toStreamParty();
                    List<String> content = createNotificationContent(notificationContentText, attachments, true);
                    String groupText = content.get(0);
                    NotificationGroup group = new NotificationGroup(dynamicInboxStyle, notificationContentTitle, groupText, notificationGroupKey, conversationParty);
                    dynamicNotificationGroups.put(notificationGroupKey, group);
                } else {
                    NotificationGroup currentGroup = dynamicNotificationGroups.get(notificationGroupKey);
                    currentGroup.incrementCount();
                    dynamicInboxStyle = currentGroup.getStyle();
                }

                // Lines are merged into one group-mode line only when the whole batch holds more
                // than one unread message; a single message may produce separate text and
                // attachment lines.
                List<String> inboxText = createNotificationContent(notificationContentText, attachments, unreadMessageList.size() > 1);

                for (String line : inboxText) {
                    dynamicInboxStyle.addLine(line);
                }
            }

            // The summary's inbox lines are built for every message in the batch, on every API
            // level, even when the summary is skipped below.
            String messageString = MessageUtil.getAbbreviatedMessage(unreadMessage, manyConversations);
            List<String> inboxText = createNotificationContent(messageString, attachments, unreadMessageList.size() > 1);

            for (String line : inboxText) {
                inboxStyle.addLine(line);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Rebuilding the map means it holds only the conversations of this batch, and
            // cancelMessageNotification can then find each one by stream key.
            mMessageNotificationGroupsTypes.clear();
            for (Map.Entry<String, NotificationGroup> cur : dynamicNotificationGroups.entrySet()) {
                NotificationGroup currentGroup = cur.getValue();
                // The dynamic type is derived from the stream key, so a new event in the same
                // conversation replaces that conversation's notification instead of adding one.
                final NotificationEmitter.Type type = NotificationType.createDynamic(currentGroup.getStreamKey());
                mMessageNotificationGroupsTypes.put(currentGroup.getStreamKey(), type);
                ArrayList<NotificationCompat.Action> groupActions = new ArrayList<>();
                // The per-conversation content intent opens that conversation; its reply action
                // reuses the same intent.
                final Intents intents = new Intents(getConversationIntent(context, currentGroup.getStreamKey()), null, null);

                ArrayList<String> currentStreamKey = new ArrayList<>();
                currentStreamKey.add(currentGroup.getStreamKey());
                groupActions.add(NotificationActionFactory.createMarkReadAction(context, currentStreamKey, type));
                groupActions.add(NotificationActionFactory.createReplyAction(context, intents.contentIntent, currentGroup.getStreamKey(), type));
                final GroupParams groupParams = new GroupParams(MESSAGE_GROUP_NAME, null, false);
                // A contact lookup URI is attached as a person only for address-book contacts; any
                // other source gets null.
                String lookupUri = (currentGroup.getStreamParty().contactId != null && currentGroup.getStreamParty().contactId.source == ContactSource.ADDRESS_BOOK) ? ContactsUtil.getLookupUri(currentGroup.getStreamParty().contactId.id) : null;

                // priority is reassigned earlier in the method, so the lambda needs this
                // effectively final copy.
                int finalPriority = priority;
                mImageLoader.loadNotificationAvatar(currentGroup.getStreamParty(), false, (bitmap) -> {
                    Bitmap avatarBitmap = bitmap;
                    if (avatarBitmap == null) {
                        avatarBitmap = AvatarDrawable.getDefaultNotificationBitmap(currentGroup.getStreamParty().displayName, currentGroup.getStreamParty().getCurrentTransportUri(), mNotificationIconSize);
                    }
                    showMessageNotification(accountIdForMessage, intents, currentGroup.getTitle(), currentGroup.getText(), currentGroup.getText(), currentGroup.getStyle(), groupActions, Notification.DEFAULT_ALL, null, type, avatarBitmap, R.drawable.ic_notification_message, false, true, finalPriority, null, "msg", SoftphoneChannelIntent.Message, NO_COUNT, groupParams, lookupUri);
                });
            }
        }

        // With grouping and a single unread conversation, that conversation's own notification is
        // enough and no summary is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && messagesInfo.isOnlyOneConversationUnread()) {
            return;
        }

        inboxStyle.setSummaryText(text);

        // The stream's "notification" attribute is used as the alert tone only before API 26; from
        // API 26 the sound comes from the message channel that updateNotificationAttributes
        // configures.
        String value = Types.toString(event.getStream().getAttribute("notification"));
        Uri alertTone = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && value != null) alertTone = Uri.parse(value);

        int smallIconRes = R.drawable.ic_notification_message;
        String tag = "msg";
        final ChannelIntent channelIntent = SoftphoneChannelIntent.Message;
        int priorityCopy = priority;
        // The number of unread messages in the batch becomes the summary's badge number.
        int notified = messagesInfo.getUnreadMessageList().size();
        // Marks this notification as the summary of the message group that holds the
        // per-conversation children.
        final GroupParams groupParams = new GroupParams(MESSAGE_GROUP_NAME, null, true);
        String lookupUri = (streamParty.contactId != null && streamParty.contactId.source == ContactSource.ADDRESS_BOOK) ? ContactsUtil.getLookupUri(streamParty.contactId.id) : null;
        final Intents intents = new Intents(conversationIntent, null, null);
        final Uri finalAlertTone = alertTone;
        final String finalTitle = title;
        final String finalText = text;
        // The summary's avatar is that of the event's first remote party, with a default bitmap
        // generated from its URI when loading gives nothing.
        mImageLoader.loadNotificationAvatar(streamParty, false, (bitmap) -> {
            Bitmap avatarBitmap = bitmap;
            if (avatarBitmap == null) {
                avatarBitmap = AvatarDrawable.getDefaultNotificationBitmap(resource, streamParty.getCurrentTransportUri(), mNotificationIconSize);
            }

            showMessageNotification(accountIdForMessage, intents, finalTitle, finalText, finalText, inboxStyle, conversationActions, Notification.DEFAULT_ALL, finalAlertTone, messageNotificationType, avatarBitmap, smallIconRes, false, true, priorityCopy, null, tag, channelIntent, notified, groupParams, lookupUri);
        });
    }

    /**
     * Turns one message into notification lines: in group mode exactly one line joining text and
     * attachment label, otherwise a text line and an attachment line when present. With no text
     * and no attachments the group-mode result is a single empty string and the other mode returns
     * an empty list; the caller that reads element 0 always passes group mode.
     */
    private List<String> createNotificationContent(String messageString, @Nullable List<EventAttachment> attachments, boolean groupMessage) {
        boolean hasAttachments = attachments != null && !attachments.isEmpty();
        boolean hasText = !TextUtils.isEmpty(messageString);
        String attachmentTitle = "";
        if (hasText) {
            // Text is truncated only in group mode when attachments are present. A 45-character
            // text becomes its first 30 characters followed by " …"; a text of 30 characters or
            // fewer stays as it is.
            if (groupMessage && hasAttachments && messageString.length() > 30) {
                messageString = String.format("%s \u2026", messageString.substring(0, 30));
            }
        } else {
            // Null or empty text is normalised to "" so the later isEmpty and format calls work.
            messageString = "";
        }
        if (hasAttachments) {
            // All attachments sharing one media type keep that type, and any mismatch switches to
            // UNKNOWN and ends the scan; image plus image stays IMAGE, image plus audio becomes
            // UNKNOWN.
            boolean multipleAttachments = attachments.size() > 1;
            MediaType mediaType = null;
            for (EventAttachment attachment : attachments) {
                MediaType attMediaType = MediaType.fromMimeType(attachment.getContentType());
                if (mediaType == null) {
                    mediaType = attMediaType;
                }
                if (mediaType != attMediaType) {
                    mediaType = MediaType.UNKNOWN;
                    break;
                }
            }
            // Picks a leading symbol per media type; UNKNOWN and every type not listed share the
            // default symbol.
            String icon;
            switch (mediaType) {
                case IMAGE:
                    icon = "\ud83d\uddbc";
                    break;
                case VIDEO:
                    icon = "\ud83c\udf9e";
                    break;
                case AUDIO:
                    icon = "\ud83c\udfb5";
                    break;
                case TEXT:
                    icon = "\ud83d\udcc4";
                    break;
                default:
                    icon = "\ud83d\udcce";
            }
            // Several attachments are labelled "symbol count label", for example three images give
            // the symbol, 3 and the plural photo label.
            if (multipleAttachments) {
                String multipleAttachmentsTitle = getMultipleAttachmentsTitle(mediaType);
                attachmentTitle = String.format("%s %s %s", icon, attachments.size(), multipleAttachmentsTitle);
            } else {
                // A single attachment uses getSingleAttachmentTitle, which may fall back to the
                // original file name.
                String singleAttachmentTitle = getSingleAttachmentTitle(attachments.get(0).getOriginalFilename(), mediaType);
                attachmentTitle = String.format("%s %s", icon, singleAttachmentTitle);
            }
        }

        List<String> contentStrings = new ArrayList<>();
        if (groupMessage) {
            // In group mode text and label are joined with one space; without text the label alone
            // is used.
            String newText = hasText ? String.format("%s %s", messageString, attachmentTitle) : attachmentTitle;
            contentStrings.add(newText);
        } else {
            if (!messageString.isEmpty()) {
                contentStrings.add(messageString);
            }
            if (hasAttachments) {
                contentStrings.add(attachmentTitle);
            }
        }
        return contentStrings;
    }

    /**
     * Image, audio and video attachments always get a fixed label and ignore the file name; text
     * and any other type use the original file name, falling back to the "document" or "file"
     * label when it is null.
     */
    private String getSingleAttachmentTitle(String originalFilename, MediaType mediaType) {
        String singleAttachmentTitle;
        switch (mediaType) {
            case IMAGE:
                return AndroidUtil.getResources().getString(R.string.qd_photo);
            case AUDIO:
                return AndroidUtil.getResources().getString(R.string.single_attachment_name_placeholder_audio);
            case VIDEO:
                return AndroidUtil.getResources().getString(R.string.single_attachment_name_placeholder_video);
            case TEXT:
                if (originalFilename != null) {
                    singleAttachmentTitle = originalFilename;
                } else {
                    singleAttachmentTitle = AndroidUtil.getResources().getString(R.string.document);
                }
                break;
            default:
                if (originalFilename != null) {
                    singleAttachmentTitle = originalFilename;
                } else {
                    singleAttachmentTitle = AndroidUtil.getResources().getString(R.string.file);
                }
        }
        return singleAttachmentTitle;
    }

    /**
     * Returns the plural-style label for several attachments of one type; UNKNOWN and other types
     * use the generic file label.
     */
    private String getMultipleAttachmentsTitle(MediaType mediaType) {
        String multipleAttachmentsTitle;
        switch (mediaType) {
            case IMAGE:
                multipleAttachmentsTitle = AndroidUtil.getResources().getString(R.string.multiple_attachment_name_placeholder_photo);
                break;
            case VIDEO:
                multipleAttachmentsTitle = AndroidUtil.getResources().getString(R.string.multiple_attachment_name_placeholder_video);
                break;
            case AUDIO:
                multipleAttachmentsTitle = AndroidUtil.getResources().getString(R.string.multiple_attachment_name_placeholder_audio);
                break;
            case TEXT:
                multipleAttachmentsTitle = AndroidUtil.getResources().getString(R.string.documents);
                break;
            default:
                multipleAttachmentsTitle = AndroidUtil.getResources().getString(R.string.multiple_attachment_name_placeholder_file);
        }
        return multipleAttachmentsTitle;
    }

    /**
     * Shows plain push text with no extra style.
     */
    @Override
    public void showPushNotification(String text) {
        showPushNotification(text, null);
    }

    /**
     * Push notifications use the Push type on the call-push channel and open the home screen with
     * no intent action.
     */
    @Override
    public void showPushNotification(String text, NotificationCompat.Style style) {
        showNotification(text, NotificationType.Push, SoftphoneChannelIntent.CallPush, null, style);
    }

    /**
     * Dispatches a push alert by type. A selector that maps to no account drops the alert, and no
     * selector leaves the account null.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void processPushAlert(PushAlert alert) {
        String accountId;
        final String selector = alert.getSelector();
        if (selector != null) {
            accountId = Instance.Registration.getAccountIdForSelector(selector);
            if (accountId == null) {
                LOG.debug("Ignoring push notification, account with provided selector doesn't exist.");
                return;
            }
        } else {
            accountId = null;
        }

        switch (alert.getType()) {
            // Shown only when the alert maps to an account that enables the answered-elsewhere
            // notice, so an alert without a selector is ignored here.
            case CALL_ANSWERED_ELSEWHERE: {
                //check if user has enabled showing a push notification for this account or not
                if (accountId == null || !AccountUtil.isNotifyCallAnsweredElsewhereEnabled(accountId)) {
                    break;
                }
                showNotification(alert.getMessage(),
                        NotificationType.CallIncomingAnsweredElsewhere,
                        SoftphoneChannelIntent.CallIncoming,
                        "cz.dorvezo.softphone.MISSED_CALL",
                        new NotificationCompat.BigTextStyle()
                                .bigText(alert.getMessage()));
                break;
            }
            case CALL_MISSED:
                // Missed-call pushes are not shown here: the alert data is wrapped as a
                // "pushMessage" XML element and given to the library's push handler, with the flag
                // set when the alert priority equals 1.
                Instance.Notifications.Push.handle(Xml.toXml("pushMessage", alert.getData()), alert.getPriority() == 1);
                break;
            // Every other alert type is shown as a generic push notification with its message as
            // big text.
            default:
                this.showPushNotification(alert.getMessage(), new NotificationCompat.BigTextStyle().bigText(alert.getMessage()));
        }

    }

    /**
     * Builds a minimal notification on the message channel with the given icon and text, no title
     * and no auto-cancel, opening the home screen, and shows it under the given type.
     */
    @Override
    public void showNotification(@NonNull final Context context, @NonNull final NotificationEmitter.Type type, @NonNull final String text, @DrawableRes final int icon) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and an action-less home intent make this PendingIntent match other
        // action-less home-screen intents, and FLAG_UPDATE_CURRENT updates the existing one
        // instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = mChannelManager.getChannelIdFor(SoftphoneChannelIntent.Message);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(icon)
                        .setContentText(text)
                        .setContentIntent(pendingIntent)
                        .build();
        mEmitter.show(type, notification);
    }


    /**
     * Posts the answered-elsewhere notice for a call only if its account enables it. It reuses the
     * type also posted from push alerts, so either source replaces the other.
     */
    private void showCallAnsweredElseWhereNotification(CallEvent callEvent) {
        if (AccountUtil.isNotifyCallAnsweredElsewhereEnabled(callEvent.getAccountId())) {
            StreamParty party = callEvent.getRemoteUser().toStreamParty();
            // A known contact is named by display name, anyone else by the current transport URI.
            String resource = party.contactId != null ? party.displayName : party.getCurrentTransportUri();
            String text = AndroidUtil.getResources().getString(R.string.incoming_call_answered_elsewhere, resource);

            showNotification(text,
                    NotificationType.CallIncomingAnsweredElsewhere,
                    SoftphoneChannelIntent.CallIncoming,
                    "cz.dorvezo.softphone.MISSED_CALL",
                    new NotificationCompat.BigTextStyle()
                            .bigText(text));
        }
    }

    /**
     * Opens the home screen with the given action; a null or empty action leaves the intent
     * without one.
     */
    private void showNotification(final @NonNull String text, final NotificationEmitter.Type type, final ChannelIntent channelIntent, String action, @Nullable NotificationCompat.Style bigTextStyle) {
        final Context context = AndroidUtil.getContext();
        final Intent intent = getIntent(context, HomeActivity.class, action);
        final Intents intents = new Intents(intent, null, null);

        showNotification(intents, text, bigTextStyle, type, channelIntent);
    }
    /**
     * Generic informational layout: app name as title, app logo as large icon, not ongoing, not
     * auto-cancelled, default priority, no group.
     */
    private void showNotification(Intents intents, String text, NotificationCompat.Style bigTextStyle, final NotificationEmitter.Type type, final ChannelIntent channelIntent) {
        Bitmap logo = AndroidUtil.getBitmap(R.drawable.icon_notification);
        showNotification(intents, AndroidUtil.getResources().getString(R.string.app_name), text, text, bigTextStyle, null, Notification.DEFAULT_ALL, null, type, logo, R.drawable.icon_notification, false, false, Notification.PRIORITY_DEFAULT, null, channelIntent, NO_COUNT, null);
    }

    /**
     * A null record or zero new messages cancels the voicemail notification; otherwise it is shown
     * or replaced.
     */
    @SuppressLint("NewApi")
    @Override
    public void updateVoicemailNotification(AccountXml account, Voicemail.Record record) {
        if (record == null || record.newMessages == 0) {
            this.cancelNotification(NotificationType.Voicemail);
        } else {
            Context context = AndroidUtil.getContext();
            Intent intent = getIntent(context, HomeActivity.class, null);
            Intents intents = new Intents(intent, null, null);

            // For 2 new and 5 old messages the text is voice_mail_notification formatted with the
            // account's "title" value, 2 and 5, and the badge number is 2.
            String text = AndroidUtil.getResources().getString(R.string.voice_mail_notification, account.getString("title"), record.newMessages, record.oldMessages);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(text);
            // defaults 0 and a null alert tone give this notification no default sound, vibration
            // or lights of its own.
            showNotification(intents, AndroidUtil.getResources().getString(R.string.app_name), text, text, bigTextStyle, null, 0, null, NotificationType.Voicemail, null, R.drawable.ic_voicemail_black_36dp, false, true, Notification.PRIORITY_DEFAULT, null, SoftphoneChannelIntent.VoiceMail, record.newMessages, null);
        }
    }

    /**
     * Reports that a call was put on hold automatically; tapping it opens the call screen.
     */
    @Override
    public void showCallOnHoldNotification() {

        Context context = AndroidUtil.getContext();
        Intent intent = getIntent(context, CallActivity.class, Intent.ACTION_MAIN);
        Intents intents = new Intents(intent, null, null);
        Bitmap logo = AndroidUtil.getBitmap(R.drawable.icon_notification);
        final NotificationType type = NotificationType.CallPutOnHold;
        String text = AndroidUtil.getResources().getString(R.string.on_hold_automatically);
        // Passing the silent resource as the tone makes buildNotification drop DEFAULT_SOUND; the
        // notification uses its own CallPutOnHold type on the in-progress channel at high
        // priority.
        showNotification(intents, AndroidUtil.getResources().getString(R.string.app_name), text, text, null, null, 0, mDummySound, type, logo, R.drawable.ic_notification_call, false, false, Notification.PRIORITY_HIGH, null, SoftphoneChannelIntent.CallInProgress, NO_COUNT, null);
    }

    /**
     * Applies the account's message preview mode before posting. The switch cases fall through.
     */
    private void showMessageNotification(String accountId,
                                         Intents intents,
                                         String title,
                                         String contentText,
                                         String tickerText,
                                         NotificationCompat.Style style,
                                         ArrayList<NotificationCompat.Action> actions,
                                         int defaults,
                                         Uri alertTone,
                                         NotificationEmitter.Type type,
                                         Bitmap largeIcon,
                                         int smallIconRes,
                                         boolean isOngoing,
                                         boolean autoCancel,
                                         int priority,
                                         PendingIntent fullscreenIntent,
                                         String category,
                                         ChannelIntent channelIntent,
                                         int notified,
                                         GroupParams groupParams,
                                         String addPerson) {

        // The preview mode string selects how much of the message the notification reveals.
        String messagePreviewModeString = AccountUtil.getMessagePreviewMode(accountId);
        switch (messagePreviewModeString) {
            case "none":
                // "none" hides the sender: no title, no avatar, and the shared general type, so
                // every conversation posted this way replaces the same single notification; it
                // then falls through into the "sender" handling.
                type = NotificationType.MessageGeneral;
                title = null;
                largeIcon = null;
            // "sender" (and "none" after it) replaces the message text and inbox lines with a
            // generic "messages received" string.
            case "sender":
                contentText = AndroidUtil.getResources().getString(R.string.messages_received);
                style = new NotificationCompat.InboxStyle().addLine(AndroidUtil.getResources().getString(R.string.messages_received));
                // Actions are trimmed to mark-read, if present, followed by view: an existing view
                // action is kept, otherwise one is made from the content intent. Any other action,
                // such as reply, is dropped.
                if (actions != null) {
                    NotificationCompat.Action viewMessages = null;
                    NotificationCompat.Action markReadAction = null;

                    for (NotificationCompat.Action action : actions) {
                        // Actions are recognised by their "action_type" extra; ones without it are
                        // skipped and so removed by the clear below.
                        String actionType = action.getExtras().getString("action_type");
                        if (actionType == null) {
                            continue;
                        }
                        switch (actionType) {
                            case "mark_read": {
                                markReadAction = action;
                                break;
                            }
                            case "view": {
                                viewMessages = action;
                                break;
                            }
                        }
                    }
                    // The caller's list is changed in place, so the same list object ends up
                    // holding the trimmed actions.
                    actions.clear();
                    if (markReadAction != null) {
                        actions.add(markReadAction);
                    }
                    actions.add(viewMessages == null ? NotificationActionFactory.createMessageViewAction(Objects.requireNonNull(intents).contentIntent) : viewMessages);
                }
            // Any other mode value shows the message unchanged; the two cases above also end here
            // and post.
            default:
                showNotification(intents,
                        title,
                        contentText,
                        tickerText,
                        style,
                        actions,
                        defaults,
                        alertTone,
                        type,
                        largeIcon,
                        smallIconRes,
                        isOngoing,
                        autoCancel,
                        priority,
                        category,
                        channelIntent,
                        notified,
                        groupParams,
                        addPerson);
                break;
        }
    }

    /**
     * Cancels one conversation's notification by stream key; a key not in the map does nothing.
     * When the last tracked conversation goes, the general and auto-hide message types are
     * cancelled too.
     */
    @Override
    public void cancelMessageNotification(String streamKey) {
        NotificationEmitter.Type type = mMessageNotificationGroupsTypes.get(streamKey);
        if (type != null) {
            mMessageNotificationGroupsTypes.remove(streamKey);
            // canceling a single dynamic notification (message)
            cancelNotification(type);
            if (mMessageNotificationGroupsTypes.isEmpty()) {
                // there are no more notifications (messages) cancelling the auto hide message type
                cancelNotification(NotificationType.MessageGeneral);
                cancelNotification(NotificationType.MessageAutoHide);
            }
        }
    }

    /**
     * Cancels every tracked per-conversation notification plus the general and auto-hide types;
     * the map itself is left as is.
     */
    @Override
    public void cancelAllMessageNotifications() {
        for (NotificationEmitter.Type type : mMessageNotificationGroupsTypes.values()) {
            cancelNotification(type);
        }
        cancelNotification(NotificationType.MessageGeneral);
        cancelNotification(NotificationType.MessageAutoHide);
    }

    /**
     * On stop only the in-progress call notification is hidden; other notifications stay.
     */
    @Override
    public void onServiceStopped() {
        this.cancelRunningNotifications();
    }

    private void cancelRunningNotifications() {
        mEmitter.hide(NotificationType.CallInProgress);
    }

    /**
     * INTERNALS
     */
    static class Intents {

        /**
         * A plain Intent that buildNotification wraps into an activity PendingIntent; the
         * full-screen and delete intents arrive ready-made, and any of the three may be null.
         */
        public final Intent contentIntent;
        public final PendingIntent fullscreenIntent;
        public final PendingIntent deleteIntent;

        private Intents(Intent contentIntent, PendingIntent fullscreenIntent, PendingIntent deleteIntent) {
            this.contentIntent = contentIntent;
            this.fullscreenIntent = fullscreenIntent;
            this.deleteIntent = deleteIntent;
        }
    }

    /**
     * Grouping data for buildNotification: group key, an optional sort key (null for summaries and
     * most children) and whether this post is the group summary.
     */
    static class GroupParams {
        public final String groupKey;
        public final String sortKey;
        public final boolean isGroupSummary;


        private GroupParams(String groupKey, String sortKey, boolean isGroupSummary) {
            this.groupKey = groupKey;
            this.sortKey = sortKey;
            this.isGroupSummary = isGroupSummary;
        }
    }

    /**
     * Lists the Notification.DEFAULT_* flags the defaults argument accepts; flag = true allows
     * OR-ed combinations, and SOURCE retention keeps it to compile-time checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            Notification.DEFAULT_SOUND,
            Notification.DEFAULT_ALL,
            Notification.DEFAULT_VIBRATE,
            Notification.DEFAULT_LIGHTS,
    })
    public @interface Defaults {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }

    /**
     * Appending the stream key to the action makes the intents of different conversations unequal
     * under Intent.filterEquals, so with request code 0 each conversation keeps its own
     * PendingIntent instead of overwriting one shared PendingIntent's extras.
     */
    private Intent getConversationIntent(final Context context, final String streamKey) {
        return getIntent(context, MessageDetailActivity.class, "cz.dorvezo.softphone.MESSAGE" + streamKey).putExtra("streamKey", streamKey);
    }

    /**
     * Chooses the conversation screen or the home screen with the shared generic message action,
     * so these intents match one another and share one PendingIntent.
     */
    private Intent getConversationIntent(final Context context, final boolean showConversation) {
        Class<? extends Activity> contentActivity = showConversation ? MessageDetailActivity.class : HomeActivity.class;
        return getIntent(context, contentActivity, "cz.dorvezo.softphone.MESSAGE");
    }

    /**
     * The router extra carries two Parcelables, the parsed number and the voice-call dial action,
     * which the home screen reads to place the call.
     */
    private Intent getCallBackIntent(final Context context, final String remoteUri) {
        return getIntent(context, HomeActivity.class, "cz.dorvezo.softphone.ROUTER_PHONE")
                .putExtra("cz.dorvezo.softphone.ROUTER_PHONE", new Parcelable[]{TelecomNumber.parse(remoteUri), DialAction.VOICE_CALL});

    }


    /**
     * Below API 24 the app name is added to the address through notification_bullet; from API 24
     * the address alone is the title.
     */
    private String getCallNotificationTitle(CallEvent event) {
        String title;
        final String eventAddress = MessageUtil.getEventAddress(event);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            title = AndroidUtil.getResources().getString(R.string.notification_bullet, eventAddress, AndroidUtil.getResources().getString(R.string.app_name));
        } else {
            title = eventAddress;
        }
        return title;
    }


    /**
     * Builds, but does not post, the status notification on the persistent
     * "SDKForegroundServiceRepository" channel registered in onServiceStarted; tapping it opens
     * the launcher alias component in a new task.
     */
    @Override
    public Notification createStatusNotification(final Context context, final String text, @SuppressWarnings("SameParameterValue") final int icon, final int priority, final boolean useExit) {
        Intent launcherIntent = new Intent()
                .setComponent(new ComponentName(context, "cz.dorvezo.softphone.LauncherAlias"))
                .setAction(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "SDKForegroundServiceRepository");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setTicker(text);
        // Below API 24 the text is the content and the app name the title; from API 24 the text
        // itself is the title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notificationBuilder.setContentText(text);
            notificationBuilder.setContentTitle(AndroidUtil.getResources().getString(R.string.app_name));
        } else {
            notificationBuilder.setContentTitle(text);
        }
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setLargeIcon(AndroidUtil.getBitmap(R.drawable.icon_notification));
        notificationBuilder.setPriority(priority);

        // When requested, adds an exit action whose PendingIntent broadcasts the exit request to
        // NotificationBroadcastReceiver.
        if (useExit) {
            Intent exitAppIntent = new Intent("cz.dorvezo.gui.ACTION_EXIT_APP_REQUEST", null, context, NotificationBroadcastReceiver.class);
            notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_exit, AndroidUtil.getResources().getString(R.string.exit), PendingIntent.getBroadcast(context, 0, exitAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        }
        return notificationBuilder.build();
    }

    /**
     * Hides the single notification posted under this type, if any.
     */
    @Override
    public void cancelNotification(@NonNull final NotificationEmitter.Type type) {
        mEmitter.hide(type);
    }

    @Override
    public void cancelAllNotifications() {
        mEmitter.hideAll();
    }

    /**
     * Every intent gets FLAG_ACTIVITY_NEW_TASK because notifications start activities from outside
     * an activity context; an empty or null action leaves the intent without one.
     */
    private Intent getIntent(Context ctx, Class<? extends Activity> cls, String action) {
        Intent intent = new Intent(ctx, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        return intent;
    }

    /**
     * Applies the current text tone to the message channel, only on API 26 and later where
     * channels exist.
     */
    @Override
    public void updateNotificationAttributes() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        mChannelManager.edit(editor -> editor.updateChannel(SoftphoneChannelIntent.Message, getMessageChannelInfo()));
    }

    /**
     * Reads the default account's text tone. "silent" gives the silent message channel, a null
     * tone or "default" gives the system default notification sound, and any other resource is
     * parsed as the sound URI.
     */
    private ChannelInfo getMessageChannelInfo() {
        String accountId = Instance.Registration.getDefaultAccountId();
        RingtoneItem alertTone = RingtoneHandler.getInstance().getCurrentTextTone(accountId);
        if (alertTone != null && !alertTone.getResource().equals("default")) {
            if (alertTone.getResource().equals("silent")) {
                return SoftphoneChannelFactory.silentMessage();
            } else {
                return SoftphoneChannelFactory.message(Uri.parse(alertTone.getResource().toString()));
            }
        } else {
            return SoftphoneChannelFactory.message(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
    }

    /**
     * Registers all channel definitions in one editor pass; the message channel starts without a
     * sound and gets its tone from updateNotificationAttributes.
     */
    private void registerNotificationChannels() {
        mChannelManager.edit((editor) -> {
            editor.updateChannel(SoftphoneChannelIntent.Message, SoftphoneChannelFactory.message(null)); // sound is set by updateNotificationAttributes
            editor.updateChannel(SoftphoneChannelIntent.Info, SoftphoneChannelFactory.info());
            editor.updateChannel(SoftphoneChannelIntent.CallIncoming, SoftphoneChannelFactory.callIncoming());
            editor.updateChannel(SoftphoneChannelIntent.CallInProgress, SoftphoneChannelFactory.callInProgress());
            editor.updateChannel(SoftphoneChannelIntent.CallMissed, SoftphoneChannelFactory.callMissed());
            editor.updateChannel(SoftphoneChannelIntent.CallPush, SoftphoneChannelFactory.callPush());
            editor.updateChannel(SoftphoneChannelIntent.VoiceMail, SoftphoneChannelFactory.voiceMail());
            editor.updateChannel(ChimeChannelIntent.Message, ChimeChannelFactory.chimeMessage());
        });
    }

    /**
     * Posts meeting-chat notifications grouped by sender account id. The list must not be empty,
     * since the single-sender branch reads its first message. Avatars are generated locally, so
     * unlike the message path everything is posted synchronously.
     */
    @SuppressLint("NewApi")
    @Override
    public void showChimeChatMessageNotification(@NonNull final List<ChimeChatMessage> messagesInfo,
                                                 @NonNull final String title,
                                                 @NonNull final NotificationEmitter.Type type) {
        Context context = AndroidUtil.getContext();
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        Intent intent = getIntent(context, MeetingActivity.class, "cz.dorvezo.softphone.CHIME_MESSAGE");
        Intents intents = new Intents(intent, null, null);

        // Per-sender child notifications are used from API 24 (N); older versions show only the
        // summary.
        boolean isGrouped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        LinkedHashMap<String, NotificationGroup> dynamicNotificationGroups = new LinkedHashMap<>();

        for (ChimeChatMessage message : messagesInfo) {
            String senderAccountId = message.getSenderAccountId();
            String displayName = message.getDisplayName();
            String text = message.getContent();
            String lastMessage = MessageUtil.getAbbreviatedMessage(displayName, text);
            NotificationCompat.InboxStyle dynamicInboxStyle;

            // The first message from a sender creates its group, with the display name as title
            // and that message's abbreviated text as group text; later messages only raise the
            // count. Every message adds a line to both the sender's style and the summary style.
            if (!dynamicNotificationGroups.containsKey(senderAccountId)) {
                dynamicInboxStyle = new NotificationCompat.InboxStyle();
                NotificationGroup group = new NotificationGroup(dynamicInboxStyle, displayName, lastMessage, senderAccountId, null);
                dynamicNotificationGroups.put(senderAccountId, group);
            } else {
                NotificationGroup currentGroup = dynamicNotificationGroups.get(senderAccountId);
                currentGroup.incrementCount();
                dynamicInboxStyle = currentGroup.getStyle();
            }

            dynamicInboxStyle.addLine(lastMessage);
            style.addLine(lastMessage);
        }

        int count = messagesInfo.size();
        String finalTitle;
        String finalText;
        // Several senders give a combined text; 4 messages from 2 senders format
        // chime_meeting_msg_conversation with 4 and 2, under the caller's title.
        if (dynamicNotificationGroups.size() > 1) {
            finalText = AndroidUtil.getResources().getString(
                    R.string.chime_meeting_msg_conversation, count, dynamicNotificationGroups.size()
            );
            finalTitle = title;
        } else {
            // A single sender's display name becomes the title from API 24, the app name on API 23
            // and lower; the text is the plural unread count.
            String displayName = messagesInfo.get(0).getDisplayName();
            finalTitle = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                    ? AndroidUtil.getResources().getString(R.string.app_name) : displayName;
            finalText = AndroidUtil.getResources()
                    .getQuantityString(R.plurals.unread_messages_count, count, count);
        }

        // The sender map is refilled on each grouped post so the cancel method sees only the
        // senders shown last.
        if (isGrouped) {
            mChimeMessageNotificationGroupsTypes.clear();
            for (HashMap.Entry<String, NotificationGroup> cur : dynamicNotificationGroups.entrySet()) {
                NotificationGroup currentGroup = cur.getValue();
                final NotificationEmitter.Type groupType = NotificationType.createDynamic(currentGroup.getStreamKey());
                mChimeMessageNotificationGroupsTypes.put(currentGroup.getStreamKey(), groupType);
                ArrayList<NotificationCompat.Action> groupActions = new ArrayList<>();
                // The default avatar is generated from the sender's display name and account id at
                // the configured icon size.
                Bitmap bitmap = AvatarDrawable.getDefaultNotificationBitmap(currentGroup.getTitle(), currentGroup.getStreamKey(), mNotificationIconSize);
                // The children share the meeting-chat group name with the summary posted below.
                final GroupParams groupParams = new GroupParams(ChimeNotificationHandler.Companion.getCHIME_MESSAGE_GROUP_NAME(), null, false);
                showNotification(
                        intents,
                        currentGroup.getTitle(),
                        currentGroup.getText(),
                        currentGroup.getText(),
                        currentGroup.getStyle(),
                        groupActions,
                        Notification.DEFAULT_ALL,
                        null,
                        groupType,
                        bitmap,
                        R.drawable.ic_notification_message,
                        false,
                        true,
                        Notification.PRIORITY_DEFAULT,
                        "msg",
                        ChimeChannelIntent.Message,
                        NO_COUNT,
                        groupParams,
                        null
                );
            }
        }

        // With grouping and one sender, that sender's notification is enough and no summary is
        // posted.
        if (isGrouped && dynamicNotificationGroups.size() == 1) {
            return;
        }

        style.setSummaryText(finalText);
        final GroupParams groupParams = new GroupParams(ChimeNotificationHandler.Companion.getCHIME_MESSAGE_GROUP_NAME(), null, true);
        // The summary has no actions and no large icon, uses the caller's type, and carries the
        // total message count as its badge number.
        showNotification(
                intents,
                finalTitle,
                finalText,
                finalText,
                style,
                null,
                Notification.DEFAULT_ALL,
                null,
                type,
                null,
                R.drawable.ic_notification_message,
                false,
                true,
                Notification.PRIORITY_DEFAULT,
                "msg",
                ChimeChannelIntent.Message,
                messagesInfo.size(),
                groupParams,
                null
        );
    }

    /**
     * Cancels each tracked per-sender notification and then the shared meeting-chat type.
     */
    @Override
    public void cancelAllChimeMessageNotifications() {
        for (NotificationEmitter.Type type : mChimeMessageNotificationGroupsTypes.values()) {
            cancelNotification(type);
        }
        cancelNotification(NotificationType.Chime);
    }

    /**
     * Same as the full overload without group parameters.
     */
    private void showNotification(
            Intents intents,
            String title,
            String contentText,
            String tickerText,
            NotificationCompat.Style style,
            ArrayList<NotificationCompat.Action> actions,
            int defaults,
            Uri alertTone,
            NotificationEmitter.Type type,
            Bitmap largeIcon,
            int smallIconRes,
            boolean isOngoing,
            boolean autoCancel,
            int priority,
            String category,
            ChannelIntent channelIntent,
            int notified,
            String addPerson
    ) {
        showNotification(intents, title, contentText, tickerText, style, actions, defaults, alertTone, type, largeIcon, smallIconRes, isOngoing, autoCancel, priority, category, channelIntent, notified, null, addPerson);
    }

    /**
     * Builds the notification and shows it under type; a later show with an equal type replaces
     * it.
     */
    private void showNotification(Intents intents, String title, String contentText, String tickerText, NotificationCompat.Style style, List<NotificationCompat.Action> actions, @Defaults int defaults, Uri alertTone, NotificationEmitter.Type type, Bitmap largeIcon, int smallIcon, boolean isOngoing, boolean autoCancel, int priority, String category, ChannelIntent channelIntent, int number, GroupParams groupParams, String addPerson) {
        NotificationCompat.Builder builder = buildNotification(intents, title, contentText, tickerText, style, actions, defaults, alertTone, largeIcon, smallIcon, isOngoing, autoCancel, priority, category, channelIntent, number, groupParams, addPerson);
        Notification notification = builder.build();
        mEmitter.show(type, notification);
    }

    /**
     * Creates the builder on the channel resolved from channelIntent and sets only the fields
     * whose arguments are non-null or enabled, so null arguments leave the builder's own defaults.
     */
    private NotificationCompat.Builder buildNotification(Intents intents, String title, String contentText, String tickerText, NotificationCompat.Style style, List<NotificationCompat.Action> actions, int defaults, Uri alertTone, Bitmap largeIcon, int smallIcon, boolean isOngoing, boolean autoCancel, int priority, String category, ChannelIntent channelIntent, int number, GroupParams groupParams, String addPerson) {
        final Context context = AndroidUtil.getContext();
        final String channelId = mChannelManager.getChannelIdFor(channelIntent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(smallIcon).setPriority(priority);

        if (intents != null) {
            // The content intent is wrapped with request code 0, a mutability flag chosen from the
            // actions, and FLAG_UPDATE_CURRENT; intents that compare equal therefore share one
            // PendingIntent whose extras the latest post overwrites.
            Optional.ofNullable(intents.contentIntent).ifPresent(
                    contentIntent ->
                            builder.setContentIntent(
                                    PendingIntent.getActivity(
                                            context,
                                            0,
                                            contentIntent,
                                            PendingIntentNotificationCompat.getMutabilityFlag(actions) | PendingIntent.FLAG_UPDATE_CURRENT)
                            )
            );

            // The full-screen intent and the delete intent are set as given, even when null.
            builder.setFullScreenIntent(intents.fullscreenIntent, true);
            builder.setDeleteIntent(intents.deleteIntent);
        }
        if (tickerText != null) {
            builder.setTicker(tickerText);
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (title != null) {
            builder.setContentTitle(title);
        }
        // addPerson receives the contact lookup URI string chosen by the caller.
        if (addPerson != null) builder.addPerson(addPerson);
        if (contentText != null) {
            builder.setContentText(contentText);
        }
        if (style != null) {
            builder.setStyle(style);
        }
        if (category != null) builder.setCategory(category);

        if (number != NO_COUNT) builder.setNumber(number);

        if (autoCancel) {
            builder.setAutoCancel(true);
        }

        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                builder.addAction(action);
            }
        }
        // A null sort key is passed through, so group members without one keep the system's
        // default order.
        if (groupParams != null) {
            builder.setGroup(groupParams.groupKey)
                    .setSortKey(groupParams.sortKey)
                    .setGroupSummary(groupParams.isGroupSummary);
        }
        if (isOngoing) {
            builder.setOngoing(true);
        }
        // With DEFAULT_ALL (all bits, -1) and a tone, clearing DEFAULT_SOUND (1) leaves -2, so the
        // vibrate and lights bits stay set; with defaults 0 nothing changes.
        if (alertTone != null) {
            builder.setSound(alertTone);

            // A custom tone replaces the default sound; vibration is cleared too
            defaults = defaults & ~Notification.DEFAULT_SOUND;
            builder.setVibrate(null);
        }
        // Callers that pass 0 ask for no default sound, vibration or lights.
        builder.setDefaults(defaults);
        // The builder is returned unbuilt so showNotification can build it and pass it to the
        // emitter.
        return builder;
    }
}
