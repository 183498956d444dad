/*
 * Robolectric tests for push alerts, the status notification, notification channels and the
 * show/cancel logging of SoftphoneNotificationHandler. Push alerts are routed by selector to the
 * matching account and by alert type. Only some of them post a notification, while missed-call
 * alerts are recorded with Instance.Notifications.Push. Channel checks read the platform
 * NotificationManager, and the show/cancel order is checked through the log lines written under
 * the NotificationEmitterImpl tag.
 */
package cz.dorvezo.softphone.notification.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.PushAlert;
import cz.dorvezo.softphone.notification.NotificationType;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushStatusChannelsTest {
    private Application app;
    private NotificationManager nm;
    private ShadowNotificationManager snm;
    private SoftphoneNotificationHandler handler;

    @Before
    public void setUp() {
        Instance.reset();
        app = (Application) RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        snm = shadowOf(nm);
        handler = Application.getService(SoftphoneNotificationHandler.class);
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private String account(String selector, String key, String value) {
        return Instance.Registration.saveAccount(new AccountXml().setString("selector", selector).setString(key, value));
    }

    @Test
    public void showPushNotificationPostsOnPushChannel() {
        // Both overloads post under the single Push id, so the second call replaces the first; the
        // channel id has the "CallPush_" prefix plus a suffix.
        handler.showPushNotification("Hello");
        Notification n = snm.getNotification(NotificationType.Push.getId());
        assertEquals("Hello", text(n));
        assertTrue(n.getChannelId().startsWith("CallPush_"));
        handler.showPushNotification("Long", new androidx.core.app.NotificationCompat.BigTextStyle().bigText("Long"));
        n = snm.getNotification(NotificationType.Push.getId());
        assertEquals("Long", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
    }

    @Test
    public void processPushAlertBranches() {
        // Only the account with selector "on" has the answered-elsewhere setting; "off" gets an
        // unrelated key.
        account("off", "x", "y");
        account("on", "saveAndNotifyCallsAnsweredElseWhere", "1");
        // No account has the selector "nobody", and "off" does not enable the setting, so neither
        // alert posts anything.
        handler.processPushAlert(new PushAlert("nobody", PushAlert.Type.ALERT, "lost", null, 0));
        handler.processPushAlert(new PushAlert("off", PushAlert.Type.CALL_ANSWERED_ELSEWHERE, "off", null, 0));
        assertEquals(0, snm.size());
        handler.processPushAlert(new PushAlert("on", PushAlert.Type.CALL_ANSWERED_ELSEWHERE, "taken", null, 0));
        assertEquals("taken", text(snm.getNotification(NotificationType.CallIncomingAnsweredElsewhere.getId())));

        // The data map is stored as pushMessage XML, one element per entry; a last argument of 1
        // marks the alert as high priority and 2 does not.
        handler.processPushAlert(new PushAlert("on", PushAlert.Type.CALL_MISSED, "m", Collections.singletonMap("from", "sip:bob@h"), 1));
        assertEquals("<pushMessage><from>sip:bob@h</from></pushMessage>", Instance.Notifications.Push.getHandled().get(0).toString());
        assertTrue(Instance.Notifications.Push.wasLastHighPriority());
        handler.processPushAlert(new PushAlert("on", PushAlert.Type.CALL_MISSED, "m", Collections.emptyMap(), 2));
        assertEquals(2, Instance.Notifications.Push.getHandled().size());
        assertTrue(!Instance.Notifications.Push.wasLastHighPriority());
        // Missed-call alerts post no notification, so only the answered-elsewhere one is showing.
        assertEquals(1, snm.size());

        // An ALERT with a null selector is not dropped; its text is posted under the Push id.
        handler.processPushAlert(new PushAlert(null, PushAlert.Type.ALERT, "news", null, 0));
        assertEquals("news", text(snm.getNotification(NotificationType.Push.getId())));
    }

    @Test
    public void statusNotificationOpensLauncherAndExitActionExits() {
        // HomeActivity is opened first so the exit action has an activity to finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        handler.showPushNotification("x");
        // Built and returned, not posted; it uses the foreground-service channel, and a tap opens
        // the launcher alias component.
        Notification n = handler.createStatusNotification(app, "Running", R.drawable.icon_notification, Notification.PRIORITY_LOW, true);
        assertEquals("SDKForegroundServiceRepository", n.getChannelId());
        assertEquals("Running", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("cz.dorvezo.softphone.LauncherAlias", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Intent exit = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        // The exit action is a broadcast; after the looper runs, the home screen is finishing and
        // every notification, including the push from above, is gone.
        app.sendBroadcast(exit);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertEquals(0, snm.size());
        // The services are stopped: the handler hid the in-progress call notification.
        assertTrue(ShadowLog.getLogsForTag("NotificationEmitterImpl").stream().anyMatch(l -> l.msg.equals("Hiding notification CallInProgress")));
    }

    private NotificationChannel messageChannel() {
        // The message channel's id is a prefix plus a suffix, so it is found by prefix; get()
        // throws if no such channel exists.
        return nm.getNotificationChannels().stream().filter(c -> c.getId().startsWith("Message_")).findFirst().get();
    }

    private void assertToneGives(Uri sound) {
        // Android does not let an app change the sound of an existing channel, so a new tone must
        // come with a new channel id and the old one must be deleted.
        String old = messageChannel().getId();
        handler.updateNotificationAttributes();
        assertNull(nm.getNotificationChannel(old));
        assertEquals(sound, messageChannel().getSound());
    }

    @Test
    public void channelsAndMessageTone() {
        assertNotNull(nm.getNotificationChannel("SDKForegroundServiceRepository"));
        assertNotNull(nm.getNotificationChannel("RecordingsMigration"));
        // With no account setting a text tone, the message channel uses the system default
        // notification sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, messageChannel().getSound());
        String id = account("s", "x", "y");
        // "silent" gives no sound, a content URI is used as it is, and "default" goes back to the
        // system sound.
        Instance.Registration.getAccount(id).setString("textTone", "silent");
        assertToneGives(null);
        Instance.Registration.getAccount(id).setString("textTone", "content://media/tone/7");
        assertToneGives(Uri.parse("content://media/tone/7"));
        Instance.Registration.getAccount(id).setString("textTone", "default");
        assertToneGives(Settings.System.DEFAULT_NOTIFICATION_URI);
    }

    @Test
    public void showCancelAndCancelAllWithLogs() {
        handler.showNotification(app, NotificationType.MessageGeneral, "hi", R.drawable.icon_notification);
        handler.showPushNotification("p");
        Notification n = snm.getNotification(NotificationType.MessageGeneral.getId());
        assertEquals("hi", text(n));
        assertTrue(n.getChannelId().startsWith("Message_"));
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        handler.cancelNotification(NotificationType.MessageGeneral);
        // Cancelling one type leaves the push notification; cancelAll then removes it too.
        assertEquals(1, snm.size());
        handler.cancelAllNotifications();
        assertEquals(0, snm.size());
        StringBuilder log = new StringBuilder();
        ShadowLog.getLogsForTag("NotificationEmitterImpl").forEach(l -> log.append(l.msg).append('\n'));
        // The two show lines must come first in posting order, followed by exactly two hide lines
        // in the same order, and nothing after them.
        assertTrue(log.toString(), log.toString().matches("(?s)Showing notification MessageGeneral.*\nShowing notification Push.*\n"
                + "Hiding notification MessageGeneral\nHiding notification Push\n"));
    }
}
