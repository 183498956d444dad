/*
 * Robolectric tests drive GsmCallUtil and CallHandlerAppInterface.dialGsm against the shadowed
 * telecom and package managers, checking the calls placed, the activities started and the log
 * entries left behind. The helpers build that state: sim registers enabled SIM accounts, dialer
 * installs ACTION_CALL handlers, and dial and account read back what a dial produced. Outgoing
 * calls and started activities pile up within a test, so the assertions index calls and drain
 * activities in the order the dials happen.
 */
package cz.dorvezo.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.util.Log;

import cz.dorvezo.content.CallChooseSimDialogActivity;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.libsoftphone.Instance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GsmCallUtilTest {
    private Application app;
    private ShadowTelecomManager telecom;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        // Instance keeps its accounts, calls and settings in static fields, so it is cleared here;
        // without this, one test's state would leak into the next.
        Instance.reset();
        app = RuntimeEnvironment.getApplication();
        telecom = shadowOf(app.getSystemService(TelecomManager.class));
        packages = shadowOf(app.getPackageManager());
        // Only READ_PHONE_STATE is granted, so acceptsRingingCallOnlyWithPermission starts without
        // ANSWER_PHONE_CALLS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Every SIM shares the com.android.phone component, so handles differ only by id, which also
     * serves as the label.
     */
    private PhoneAccountHandle sim(String id) {
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Sim"), id);
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(handle, id).build());
        telecom.enablePhoneAccount(handle, true);
        return handle;
    }

    /**
     * Null means the dial placed the call directly; getNextStartedActivity also removes the
     * intent, so each dial is inspected once.
     */
    private Intent dial(String number) {
        CallHandlerAppInterface.getInstance().dialGsm(number);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Null means the call was placed without a chosen phone account.
     */
    private Object account(int call) {
        return telecom.getAllOutgoingCalls().get(call).extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
    }

    private void dialer(String pkg, boolean system) {
        ComponentName call = new ComponentName(pkg, pkg + ".Call");
        ApplicationInfo info = packages.addActivityIfNotPresent(call).applicationInfo;
        // FLAG_SYSTEM is set or cleared, not only set, so calling dialer again for the same
        // package flips it, as changesAndResetsDialer does with com.vendor.dialer.
        info.flags = system ? info.flags | ApplicationInfo.FLAG_SYSTEM : info.flags & ~ApplicationInfo.FLAG_SYSTEM;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        packages.addIntentFilterForActivity(call, filter);
    }

    @Test
    public void dialsWithDefaultAccountAsIs() {
        telecom.setDefaultOutgoingPhoneAccount(PhoneAccount.SCHEME_TEL, sim("a"));
        assertNull(dial("123"));
        assertEquals(Uri.parse("tel:123"), telecom.getOnlyOutgoingCall().address);
        // With a default outgoing account there is no chooser and no account extra.
        assertNull(account(0));
    }

    @Test
    public void dialsWithoutDefaultAccountThroughTheSims() {
        // No SIM at all: nothing is started and no call is placed.
        assertNull(dial("1"));
        assertTrue(telecom.getAllOutgoingCalls().isEmpty());

        PhoneAccountHandle a = sim("a");
        assertNull(dial("2"));
        assertEquals(a, account(0));

        PhoneAccountHandle b = sim("b");
        Intent chooser = dial("3");
        // Two SIMs start a chooser; clicking item 1 picks b, and that call is outgoing call index
        // 1, after the one dialled with a.
        assertEquals(CallChooseSimDialogActivity.class.getName(), chooser.getComponent().getClassName());
        Robolectric.buildActivity(CallChooseSimDialogActivity.class, chooser).setup();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(Uri.parse("tel:3"), telecom.getLastOutgoingCall().address);
        assertEquals(b, account(1));
    }

    @Test
    public void emergencyCallAndSecurityError() {
        telecom.setDefaultOutgoingPhoneAccount(PhoneAccount.SCHEME_TEL, sim("a"));
        dial("112");
        assertEquals(Uri.parse("tel:112"), telecom.getOnlyOutgoingCall().address);

        // With CALL_PHONE refused the second dial places nothing and logs an error naming the
        // number; get(0) assumes the successful first dial wrote nothing under this tag.
        telecom.setCallPhonePermission(false);
        dial("112");
        assertEquals(1, telecom.getAllOutgoingCalls().size());
        ShadowLog.LogItem log = ShadowLog.getLogsForTag("GsmCallUtil").get(0);
        assertTrue(log.type == Log.ERROR && log.msg.contains("112"));
    }

    @Test
    public void findsSystemDialer() {
        // No handler gives null; a system app beats a non-system one, and
        // com.android.server.telecom wins even without FLAG_SYSTEM.
        assertNull(GsmCallUtil.getDefaultSystemDialerApplicationInfo("1"));
        dialer("com.other", false);
        dialer("com.vendor.dialer", true);
        assertEquals("com.vendor.dialer", GsmCallUtil.getDefaultSystemDialerApplicationInfo("1").packageName);
        dialer("com.android.server.telecom", false);
        assertEquals("com.android.server.telecom", GsmCallUtil.getDefaultSystemDialerApplicationInfo("1").packageName);
    }

    @Test
    public void changesAndResetsDialer() {
        GsmCallUtil.requestDialerPackageChange();
        Intent change = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), change.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
        dialer("com.vendor.dialer", true);
        GsmCallUtil.requestDialerPackageChange();
        change = shadowOf(app).getNextStartedActivity();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, change.getAction());
        assertEquals(app.getPackageName(), change.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));

        assertFalse(GsmCallUtil.isCallApp());
        telecom.setDefaultDialerPackage(app.getPackageName());
        assertTrue(GsmCallUtil.isCallApp());
        dialer("com.vendor.dialer", false);
        dialer(app.getPackageName(), true);
        GsmCallUtil.requestDialerPackageChange();
        // Drained so the next read returns the intent from resetDialerPackage, which names
        // com.vendor.dialer here.
        shadowOf(app).getNextStartedActivity();
        GsmCallUtil.resetDialerPackage();
        assertEquals("com.vendor.dialer", shadowOf(app).getNextStartedActivity()
                .getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
    }

    @Test
    public void checksTelephonyFeature() {
        packages.setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(GsmCallUtil.checkSystemFeature());
        packages.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(GsmCallUtil.checkSystemFeature());
    }

    /**
     * Only counts acceptRingingCall; the counter is static, so the test zeroes it first.
     */
    @Implements(TelecomManager.class)
    public static class Ringing extends ShadowTelecomManager {
        static int accepted;

        @Implementation
        protected void acceptRingingCall() {
            accepted++;
        }
    }

    @Test
    @Config(shadows = Ringing.class)
    public void acceptsRingingCallOnlyWithPermission() {
        Ringing.accepted = 0;
        GsmCallUtil.acceptRingingCall();
        // Without ANSWER_PHONE_CALLS nothing reaches the telecom manager; once granted, exactly
        // one call does.
        assertEquals(0, Ringing.accepted);
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        GsmCallUtil.acceptRingingCall();
        assertEquals(1, Ringing.accepted);
    }
}
