/*
 * Robolectric tests for AccountUtil's static helpers, with accounts saved as key/value pairs
 * through Instance.Registration. Global forwarding settings and the account limit in GuiContext
 * are reset before each test, because the GuiContext instance is shared. Tests cover account names
 * and the account limit, which forwarding rules count, per-account flags and their defaults for
 * unknown ids, and how incoming-call mode, video and template defaults are detected across
 * accounts.
 */
package cz.dorvezo.util;

import static cz.dorvezo.util.AccountUtil.*;
import static org.junit.Assert.*;

import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {
    /**
     * The shared singleton instance; setUp resets its forwarding and limit values so one test's
     * changes do not reach the next.
     */
    private final GuiContext gui = GuiContext.instance();

    @Before
    public void setUp() {
        Instance.reset();
        gui.forwardingEnabled.set(false);
        gui.forwardingNumber.set("");
        gui.maxAccounts.set(3);
    }

    private static String save(String... kv) {
        AccountXml a = new AccountXml();
        // Reads arguments as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < kv.length; i += 2) a.setString(kv[i], kv[i + 1]);
        return Instance.Registration.saveAccount(a);
    }

    @Test
    public void namesLimitAndDeleteAll() {
        var a = save("title", "Work", "username", "bob");
        var b = save("username", "alice");
        // The title wins over the username, and without a title the username is used; an unknown
        // id such as "9" gives an empty Optional.
        assertEquals("Work", getAccountName(a).get());
        assertEquals("alice", getAccountName(b).get());
        assertFalse(getAccountName("9").isPresent());
        // Two saved accounts are within a limit of 3 but reach a limit of 2.
        assertTrue(isAddNewAccountAllowed());
        gui.maxAccounts.set(2);
        assertFalse(isAddNewAccountAllowed());
        deleteAllAccounts();
        assertEquals(0, Instance.Registration.getAccountCount());
    }

    @Test
    public void forwardingCountsRulesWithNumberAndGlobal() {
        var a = save("forwardingBusyEnabled", "1", "forwardingBusyNumber", "12",
                "forwardingNoAnswerEnabled", "1", "forwardingEnabled", "0", "forwardingNumber", "34");
        var b = save();
        // Only the busy rule counts: it is on and has a number, the no-answer rule has no number,
        // and forwardingEnabled is "0".
        assertEquals(Set.of("forwardingBusyEnabled"), getAccountForwardingEnabled(a));
        assertFalse(isAccountForwardingEnabled(b));
        gui.forwardingEnabled.set(true);
        gui.forwardingNumber.set("56");
        // Global forwarding with a number adds "forwardingEnabled" to every account, so b, which
        // has no rules, counts too; an unknown id still does not.
        assertEquals(Set.of("forwardingBusyEnabled", "forwardingEnabled"), getAccountForwardingEnabled(a));
        assertTrue(isAccountForwardingEnabled(b));
        assertFalse(isAccountForwardingEnabled("9"));
    }

    @Test
    public void accountFlagsAndPreview() {
        var a = save("allowDiversionHeader", "1", "appInitiatedAutoAnswerEnabled", "true",
                "saveAndNotifyCallsAnsweredElseWhere", "1", "messagePreview", "sender");
        var b = save("messagePreview", "x", "saveAndNotifyCallsAnsweredElseWhere", "0");
        assertTrue(isAccountLevelDiversionHeaderEnabled(a));
        assertTrue(isAutoAnswerEnabled(a));
        // A null id gives true, while an explicit "0" gives false.
        assertTrue(isNotifyCallAnsweredElsewhereEnabled(null));
        assertFalse(isNotifyCallAnsweredElsewhereEnabled(b));
        assertEquals("sender", getMessagePreviewMode(a));
        // An unknown preview value such as "x" falls back to "full", the same result as an unknown
        // account.
        assertEquals("full", getMessagePreviewMode(b));
        assertFalse(isAccountLevelDiversionHeaderEnabled("9"));
        assertFalse(isAutoAnswerEnabled("9"));
        assertEquals("full", getMessagePreviewMode("9"));
    }

    @Test
    public void incomingCallsVideoAndTemplate() {
        // A disabled account counts for none of the any-account checks, even with keepAwake mode
        // and video codecs set.
        save("enabled", "0", "incomingCallsMode", "keepAwake", "videoCodecOrder", "x", "videoCodecOrder3G", "x");
        assertFalse(isIncomingCallsEnabled());
        assertFalse(isAnyAccountKeepAwake());
        assertFalse(isAnyAccountVideoEnabled());
        var t = getAccountWithTemplateDefaults("sip");
        // The "sip" template defaults to push mode; an unknown template name gives null.
        assertEquals("push", getEffectiveIncomingCallsMode(t));
        assertNull(getAccountWithTemplateDefaults("nope"));
        Instance.Registration.saveAccount(t);
        assertTrue(isIncomingCallsEnabled());
        assertTrue(isAnyAccountPush());
        // The same settings on an enabled account do count as keep-awake and video.
        save("incomingCallsMode", "keepAwake", "videoCodecOrder", "x", "videoCodecOrder3G", "x");
        assertTrue(isAnyAccountKeepAwake());
        assertTrue(isAnyAccountVideoEnabled());
    }
}
