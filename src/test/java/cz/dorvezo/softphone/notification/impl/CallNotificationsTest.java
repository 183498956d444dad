/*
 * Robolectric tests that drive SoftphoneNotificationHandler with calls created through
 * Instance.Calls and then read what was posted to the system NotificationManager. Each test starts
 * from Instance.reset() and one saved account that has the diversion header and answered-elsewhere
 * settings on. Helpers look up an active notification by its type id and render it as
 * "title|text|action;". Firing a pending intent idles the main looper so its effect can be checked
 * right away. Action intents that go through NotificationActionsDispatcherActivity are replayed
 * into that activity, and the activity it starts is captured for checking.
 */
package cz.dorvezo.softphone.notification.impl;

import static cz.dorvezo.libsoftphone.data.Call.State.*;
import static cz.dorvezo.softphone.notification.NotificationType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Instance.Calls;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.NotificationActionsDispatcherActivity;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.notification.impl.NotificationEmitter.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallNotificationsTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched after Instance.reset() in setUp, so every test uses the service lookup taken on the
     * freshly reset instance.
     */
    private SoftphoneNotificationHandler h;
    /**
     * Account id returned by saveAccount; calls, missed calls and voicemail in the tests are
     * attached to it.
     */
    private String work;

    @Before
    public void setUp() {
        // Must run before saveAccount below, so that accounts and calls left by an earlier test do
        // not change notification content or counts.
        Instance.reset();
        h = Application.getService(SoftphoneNotificationHandler.class);
        work = Instance.Registration.saveAccount(new AccountXml().setString("title", "Work")
                .setString("allowDiversionHeader", "1").setString("saveAndNotifyCallsAnsweredElseWhere", "1"));
    }

    /**
     * Scans every active notification and returns the first whose id equals the type's id; null
     * means nothing with that id is showing, which the tests use to prove a cancel.
     */
    private Notification n(Type type) {
        for (StatusBarNotification s : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (s.getId() == type.getId()) return s.getNotification();
        }
        return null;
    }

    /**
     * Each missed call has its own notification, whose type is built from the event id; for
     * example, event id 5 is looked up as createDynamic("5").
     */
    private Notification n(CallEvent missed) {
        return n(createDynamic("" + missed.getEventId()));
    }

    /**
     * String concatenation turns missing extras into "null"; each action title is followed by ';',
     * so two actions give "T|X|Answer;Decline;" and none give just "T|X|".
     */
    private static String s(Notification n) {
        String s = n.extras.get(Notification.EXTRA_TITLE) + "|" + n.extras.get(Notification.EXTRA_TEXT) + "|";
        for (Notification.Action a : n.actions != null ? n.actions : new Notification.Action[0]) s += a.title + ";";
        return s;
    }

    private static String cls(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * send() only queues delivery; idling the main looper runs the receiver or activity start
     * before the next assertion.
     */
    private static void fire(PendingIntent pi) throws Exception {
        pi.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rather than sending the intent, starts the dispatcher activity with the intent saved in the
     * PendingIntent and returns whatever activity it launched next.
     */
    private Intent dispatch(PendingIntent pi) {
        Robolectric.buildActivity(NotificationActionsDispatcherActivity.class, shadowOf(pi).getSavedIntent()).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void outgoingCallsShowDiversionOrAccountAndHangUp() throws Exception {
        // This second account lacks allowDiversionHeader, so its call shows the account title
        // rather than the Diversion attribute: c1 gives "Outgoing call • Boss", c2 gives "Outgoing
        // call • Home".
        String home = Instance.Registration.saveAccount(new AccountXml().setString("title", "Home"));
        CallEvent c1 = Calls.place(work, "111"), c2 = Calls.place(home, "222");
        c1.setAttribute("Diversion", "Boss");
        c2.setAttribute("Diversion", "Boss");
        h.showNotificationForCallEvent(c1, Trying);
        // Kept so its hang-up action can still be fired after c2 has replaced it in the single
        // CallInProgress slot.
        Notification n1 = n(CallInProgress);
        assertEquals("111|Outgoing call \u2022 Boss|Hang up;", s(n1));
        h.showNotificationForCallEvent(c2, Trying);
        assertEquals("222|Outgoing call \u2022 Home|Hang up;", s(n(CallInProgress)));

        // c1's conference is listed first and has ended: c2, listed after it, is shown again.
        fire(n1.actions[0].actionIntent);
        assertEquals(Terminated, Calls.getState(c1));
        assertEquals("222|Outgoing call \u2022 Home|Hang up;", s(n(CallInProgress)));
        fire(n(CallInProgress).actions[0].actionIntent);
        assertEquals(Terminated, Calls.getState(c2));
        // Once both calls are terminated, the in-progress notification is removed instead of being
        // left empty.
        assertNull(n(CallInProgress));
    }

    @Test
    public void incomingCallsAnswerDismissAndFullScreenIntent() throws Exception {
        // Marks this process as cached so it does not count as in the foreground; in that state
        // the incoming notification carries a full-screen intent, which is absent later when
        // CallActivity is open.
        RunningAppProcessInfo p = new RunningAppProcessInfo("p", Process.myPid(), null);
        p.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(p));
        CallEvent i1 = Calls.addIncoming(work, "sip:alice@h", "Alice", false);
        h.showNotificationForCallEvent(i1, IncomingRinging);
        Notification n = n(CallIncoming);
        assertEquals("Alice|Incoming call|Answer;Decline;", s(n));
        assertEquals(Notification.CATEGORY_CALL, n.category);
        assertNotNull(n.fullScreenIntent);
        // With two actions, index 0 is Answer; answering starts CallActivity and moves the call
        // from the incoming slot to the in-progress one.
        fire(n.actions[0].actionIntent);
        assertEquals(Established, Calls.getState(i1));
        assertEquals(CallActivity.class.getName(), cls(shadowOf(app).getNextStartedActivity()));
        assertNull(n(CallIncoming));
        assertEquals("Alice|Call in progress|Hang up;", s(n(CallInProgress)));

        // The call screen is on show: no full-screen intent.
        Robolectric.buildActivity(CallActivity.class).setup();
        // With a null display name the title falls back to the user part of the URI ("bob"); the
        // true flag makes it a video call, which has two answer actions ahead of Decline.
        CallEvent i2 = Calls.addIncoming(work, "sip:bob@h", null, true);
        h.showNotificationForCallEvent(i2, IncomingRinging);
        n = n(CallIncoming);
        // Its tap opens the call screen on this call, not on the controlled one.
        TextView shown = Robolectric.buildActivity(CallActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get().findViewById(android.R.id.text1);
        assertEquals("bob", shown.getText().toString());
        assertEquals("bob|Incoming video call|Answer with video;Answer without video;Decline;", s(n));
        assertNull(n.fullScreenIntent);
        // Index 2 is Decline, because video calls have three actions; the in-progress notification
        // for the first, established call stays.
        fire(n.actions[2].actionIntent);
        assertEquals(IncomingRejected, Calls.getState(i2));
        assertNull(n(CallIncoming));
        assertEquals("Alice|Call in progress|Hang up;", s(n(CallInProgress)));

        CallEvent i3 = Calls.addIncoming(work, "sip:carol@h", null, true);
        h.showNotificationForCallEvent(i3, IncomingRinging);
        // For this video call, index 0 is "Answer with video".
        fire(n(CallIncoming).actions[0].actionIntent);
        assertEquals(Established, Calls.getState(i3));

        CallEvent i4 = Calls.addIncoming(work, "sip:dave@h", null, false);
        h.showNotificationForCallEvent(i4, IncomingRinging);
        // The state is changed before the handler is notified, so the handler sees it as answered
        // elsewhere; the text uses the raw URI, since no display name was given.
        Calls.setState(i4, IncomingAnsweredElsewhere);
        h.showNotificationForCallEvent(i4, IncomingAnsweredElsewhere);
        assertNull(n(CallIncoming));
        assertNull(n(CallInProgress));
        assertEquals("Softphone|The call from sip:dave@h was answered elsewhere|", s(n(CallIncomingAnsweredElsewhere)));
    }

    @Test
    public void missedCallsGroupWithCallBackAndMessage() throws Exception {
        // An empty list posts nothing, not even a summary.
        h.showMissedCallsNotification(app, new ArrayList<>());
        assertNull(n(MissedCall));
        // m2 gets the smaller last argument, and its sort key compares below m1's, as checked just
        // after.
        CallEvent m1 = Calls.addMissed(work, "sip:111@h", 2000), m2 = Calls.addMissed(work, "sip:222@h", 1000);
        h.showMissedCallsNotification(app, Calls.getMissedCalls());
        Notification summary = n(MissedCall), c1 = n(m1), c2 = n(m2);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals(summary.getGroup(), c1.getGroup());
        assertTrue(c2.getSortKey().compareTo(c1.getSortKey()) < 0);
        assertEquals("111|Missed call|Call back;Send message;", s(c1));

        // Firing the summary's deleteIntent, the swipe-away path, removes the summary and clears
        // the stored missed-call list.
        fire(summary.deleteIntent);
        assertNull(n(MissedCall));
        assertTrue(Calls.getMissedCalls().isEmpty());

        // The call-back action closes that call's own notification and yields a router intent;
        // starting HomeActivity with it makes the controlled call's transport URI "sip:111".
        Intent callBack = dispatch(c1.actions[0].actionIntent);
        assertNull(n(m1));
        assertEquals(HomeActivity.ROUTER_PHONE, callBack.getAction());
        Robolectric.buildActivity(HomeActivity.class, callBack).setup();
        assertEquals("sip:111", Application.getService(GuiCallHandler.class).getControlledCall().getRemoteUser().getTransportUri());

        Intent message = dispatch(c2.actions[1].actionIntent);
        assertNull(n(m2));
        assertEquals(MessageDetailActivity.class.getName(), cls(message));
        // The stream key is the account id, a colon, and the remote URI.
        assertEquals(work + ":sip:222@h", message.getStringExtra("streamKey"));
    }

    @Test
    public void callOnHold() {
        h.showCallOnHoldNotification();
        assertEquals("Softphone|Your call was put on hold|", s(n(CallPutOnHold)));
    }

    @Test
    public void voicemailCountsAndCancel() {
        AccountXml account = Instance.Registration.getAccount(work);
        // Record(3, 5) is 3 new and 5 old messages; the notification number shows the new count.
        h.updateVoicemailNotification(account, new Voicemail.Record(3, 5));
        assertEquals("Softphone|Work: 3 new and 5 old voicemail messages|", s(n(Voicemail)));
        assertEquals(3, n(Voicemail).number);
        // No new messages cancels the notification, even though old ones remain.
        h.updateVoicemailNotification(account, new Voicemail.Record(0, 5));
        assertNull(n(Voicemail));
        h.updateVoicemailNotification(account, new Voicemail.Record(1, 0));
        // A null record also cancels the notification that Record(1, 0) had just posted.
        h.updateVoicemailNotification(account, null);
        assertNull(n(Voicemail));
    }
}
