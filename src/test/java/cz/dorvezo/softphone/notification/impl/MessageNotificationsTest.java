/*
 * Robolectric tests for message notifications and meeting-chat notifications, read back through
 * ShadowNotificationManager. Incoming messages are added with Instance.Messages to an account
 * whose messagePreview mode each test picks. show() passes the first message as the trigger and
 * every given message as the unread set. Each conversation gets a notification under an id made
 * from its stream key, plus a summary under the type's own id. A fake provider at the contacts
 * authority supplies a name and a small photo for one number, so contact lookups can be checked.
 */
package cz.dorvezo.softphone.notification.impl;

import static cz.dorvezo.softphone.notification.NotificationType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract;

import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.chime.data.ChimeChatMessage;
import cz.dorvezo.softphone.chime.notification.ChimeNotificationHandler;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.notification.NotificationType;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationsTest {
    /**
     * Only A is given a display name in msg(); every other address must get its title from
     * contacts or from the URI.
     */
    private static final String A = "sip:alice@h", B = "sip:bob@h";
    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private SoftphoneNotificationHandler handler;
    private ShadowNotificationManager nm;
    /**
     * Set by each test before msg() is called, because msg() adds messages to this account.
     */
    private String acc;

    @Before
    public void setUp() {
        Instance.reset();
        handler = Application.getService(SoftphoneNotificationHandler.class);
        nm = shadowOf(app.getSystemService(NotificationManager.class));
    }

    private String account(String preview) {
        // Returns the new account's id; the preview mode decides whether titles and message text
        // appear.
        return Instance.Registration.saveAccount(new AccountXml().setString("messagePreview", preview));
    }

    /** Streams outlive Instance.reset(): one name per address. */
    private MessageEvent msg(String uri, String text, EventAttachment... att) {
        // Varargs attachments become a list; a call with none passes an empty list, not null.
        return Instance.Messages.addIncoming(acc, uri, uri.equals(A) ? "Alice" : null, text, Arrays.asList(att));
    }

    private void show(NotificationEmitter.Type type, MessageEvent... m) {
        // m[0] is the message that triggers the notification, so at least one must be given; all
        // messages, m[0] included, form the unread set.
        handler.showNotificationForMessageEvent(m[0], new UnreadMessagesInfo(Arrays.asList(m)), type);
    }

    private Notification get(String key) {
        // Same dynamic-id scheme that the handler uses for per-conversation notifications.
        return nm.getNotification(createDynamic(key).getId());
    }

    private Notification get(NotificationType type) {
        return nm.getNotification(type.getId());
    }

    private static Intent saved(Notification n, int action) {
        // For message notifications, action 0 is Mark as read and action 1 is Reply or View.
        return shadowOf(n.actions[action].actionIntent).getSavedIntent();
    }

    /** Title|text|lines|icon width|actions, trailing blanks dropped. */
    private static String desc(Notification n) {
        android.os.Bundle e = n.extras;
        // The icon field is 0 when there is no large icon; otherwise it is the bitmap width, for
        // example 3 for the fake contact photo or 48 for the default icon.
        StringBuilder s = new StringBuilder(e.getCharSequence(Notification.EXTRA_TITLE) + "|" + e.getCharSequence(Notification.EXTRA_TEXT)
                + "|" + Arrays.toString(e.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) + "|" + (n.getLargeIcon() == null ? 0 : n.getLargeIcon().getBitmap().getWidth()));
        if (n.actions != null) for (Notification.Action a : n.actions) s.append('|').append(a.title);
        // Removes a space that comes before '|', ',' or ']', so "x |y" becomes "x|y" and "[a ]"
        // becomes "[a]".
        return s.toString().replaceAll(" ([|,\\]])", "$1");
    }

    @Test
    public void messagesAndTheirActions() {
        // Without this permission and the provider below, the 555 number could not be matched to a
        // contact.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        acc = account("full");
        MessageEvent a = msg(A, "hi"), b = msg("sip:555@h", "yo");
        String ka = a.getStreamKey();
        // Three messages in two streams, because both A messages share a stream, give two
        // conversation notifications plus one summary.
        show(MessageGeneral, a, msg(A, "again"), b);
        assertEquals(3, nm.size());
        // A has no contact row and gets the 48 px icon; the 555 sender is named and pictured from
        // the provider with its 3 px photo.
        assertEquals("Alice|hi|[hi, again]|48|Mark as read|Reply", desc(get(ka)));
        assertEquals("Carol|yo|[yo]|3|Mark as read|Reply", desc(get(b.getStreamKey())));
        // Each conversation's notification names its own contact: Carol is contact 7, Alice none.
        assertTrue(get(b.getStreamKey()).extras.<android.app.Person>getParcelableArrayList(Notification.EXTRA_PEOPLE_LIST).get(0).getUri().endsWith("/carol/7"));
        Notification summary = get(MessageGeneral);
        // Summary lines prefix each message with its sender; its View action opens HomeActivity
        // instead of one conversation.
        assertEquals("Softphone|3 messages in 2 conversations|[Alice: hi, Alice: again, Carol: yo]|48|Mark as read|View", desc(summary));
        assertEquals(HomeActivity.class.getName(), saved(summary, 1).getComponent().getClassName());

        Intent reply = saved(get(ka), 1);
        assertEquals(MessageDetailActivity.class.getName(), reply.getComponent().getClassName());
        // The reply intent opens that conversation's detail screen, titled with the sender, with
        // focus in the edit field.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, reply).setup().get();
        assertEquals("Alice", detail.getTitle().toString());
        assertTrue(detail.findViewById(android.R.id.edit).hasFocus());

        // Mark as read is a broadcast; after the looper runs, only b is unread and A's
        // conversation notification is gone.
        app.sendBroadcast(saved(get(ka), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(b), Instance.Messages.getUnread());
        assertNull(get(ka));
    }

    /** Address book: 555 is Carol (contact 7, lookup key carol) with a 3 px photo. */
    public static class Contacts extends SearchRecentSuggestionsProvider {
        public boolean onCreate() { return true; }
        public Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // A one-column projection is taken as the photo query and gets PNG bytes of a 3x3
            // bitmap; the other queries are told apart by URI suffix, and any other URI gets an
            // empty cursor.
            if (p.length == 1) c.addRow(new Object[]{png.toByteArray()});
            else if (u.toString().endsWith("/555")) c.addRow(new Object[]{"7", "Carol"});
            else if (u.toString().endsWith("/7")) c.addRow(new Object[]{"carol", "7"});
            return c;
        }
    }

    @Test
    public void attachmentLabelsAndCut() {
        acc = account("full");
        // Exactly 30 characters, so t30 + "1" is cut back to these 30 with " …" before its
        // attachment label.
        String t30 = "123456789012345678901234567890";
        EventAttachment img = new EventAttachment("image/png", "a.png");
        MessageEvent m = msg(A, t30, img);
        show(MessageGeneral, m, msg(A, t30 + "1", img, img, img),
                msg(A, null, new EventAttachment("text/plain", "notes.txt")),
                msg(A, "", new EventAttachment("application/pdf", null)));
        // Three images become "3 Photos"; null or empty text leaves just the label, and a file
        // with no name shows the generic label.
        assertArrayEquals(new CharSequence[]{t30 + " 🖼 Photo", t30 + " … 🖼 3 Photos", "📄 notes.txt", "📎 File"},
                get(m.getStreamKey()).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void mutedStreamAndPreviewModes() {
        acc = account("none");
        MessageEvent m = msg("sip:m@h", "x");
        // Muting the trigger message's stream means nothing is posted, not even for A's message in
        // the same call.
        m.getStream().setAttribute("notify", "0");
        show(MessageGeneral, m, msg(A, "y"));
        assertEquals(0, nm.size());

        show(MessageAutoHide, msg(A, "hi"), msg(A, "again"));
        // In "none" preview mode the AutoHide summary has no title, generic text, no large icon,
        // and View in place of Reply.
        assertEquals("null|New messages received|[New messages received]|0|Mark as read|View", desc(get(MessageGeneral)));

        acc = account("sender");
        MessageEvent s = msg(A, "hi");
        show(MessageGeneral, s, msg(A, "again"));
        Notification n = get(s.getStreamKey());
        // "sender" mode shows the name but hides the text, and the View action opens the
        // conversation's detail screen.
        assertEquals("Alice|New messages received|[New messages received]|48|Mark as read|View", desc(n));
        assertEquals(MessageDetailActivity.class.getName(), saved(n, 1).getComponent().getClassName());
    }

    @Test
    public void cancelAndAutoHide() {
        acc = account("full");
        MessageEvent a = msg(A, "a"), b = msg(B, "b");
        show(MessageGeneral, a, b);
        handler.cancelMessageNotification(a.getStreamKey());
        assertNull(get(a.getStreamKey()));
        // Cancelling one conversation leaves the other one plus the summary; cancelling the last
        // also removes the summary.
        assertEquals(2, nm.size());
        handler.cancelMessageNotification(b.getStreamKey());
        assertEquals(0, nm.size());

        show(MessageAutoHide, a, b);
        assertEquals(3, nm.size());
        // The AutoHide summary carries no actions, while the conversations still make up three
        // notifications in all.
        assertNull(get(MessageAutoHide).actions);
        handler.cancelAllMessageNotifications();
        assertEquals(0, nm.size());
    }

    @Test
    public void meetingChat() {
        ChimeNotificationHandler chime = Application.getService(ChimeNotificationHandler.class);
        ChimeChatMessage ann = new ChimeChatMessage("s1", "Ann", "hi");
        // Both messages have sender id s1, so only one notification is posted; a second sender
        // adds its own notification plus a summary titled with the meeting name.
        chime.showChimeChatMessageNotification(Arrays.asList(ann, new ChimeChatMessage("s1", "Ann", "yo")), "Meeting", Chime);
        assertEquals(1, nm.size());

        chime.showChimeChatMessageNotification(Arrays.asList(ann, new ChimeChatMessage("s2", "Ben", "hey")), "Meeting", Chime);
        assertEquals(3, nm.size());
        assertEquals("Ben|Ben: hey|[Ben: hey]|48", desc(get("s2")));
        assertEquals("Meeting|2 messages from 2 participants|[Ann: hi, Ben: hey]|0", desc(get(Chime)));
        chime.cancelAllChimeMessageNotifications();
        assertEquals(0, nm.size());
    }
}
