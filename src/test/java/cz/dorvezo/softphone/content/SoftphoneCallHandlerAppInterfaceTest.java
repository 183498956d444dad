/*
 * Calls each hook of the app's CallHandlerAppInterface and checks what the user would see:
 * activities started on the application, toasts, alert dialogs and contact operations. setUp
 * resets the engine, clears the call-through error flag and saves a blank account whose id serves
 * as the account argument everywhere. The next, idle and dialogMessage helpers read the
 * started-activity queue, run main-looper work and read the latest dialog text. Several tests then
 * build the started activity from the captured intent, to check what that screen does with it.
 */
package cz.dorvezo.softphone.content;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowCallRedirectionService.RedirectionResult.RedirectionResultType.*;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.telecom.PhoneAccountHandle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.TextView;

import cz.dorvezo.app.Application;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.forms.activity.LocationAlertActivity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.WebCallbackActivity;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.CallRedirectionServiceImp;
import cz.dorvezo.softphone.message.MessageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftphoneCallHandlerAppInterfaceTest {
    private Application app;
    private CallHandlerAppInterface hooks;
    private String account;

    @Before
    public void setUp() {
        Instance.reset();
        // The flag lives in a shared singleton. Resetting it to false keeps callThroughFailure's
        // true value from reaching later tests.
        SoftphoneGuiContext.instance().showCallthroughError.set(false);
        app = (Application) RuntimeEnvironment.getApplication();
        hooks = CallHandlerAppInterface.getInstance();
        // saveAccount returns the id of the new account.
        account = Instance.Registration.saveAccount(new AccountXml());
    }

    private Intent next(Class<?> cls) {
        // Pops the next started activity from the queue, so each call consumes one start. It fails
        // on a null component if nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        // Runs tasks posted to the main looper, such as work a screen schedules after setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void composeMessageTo() {
        // composeMessage rejects a null target by returning false.
        assertFalse(hooks.composeMessage(null));
        hooks.composeMessageTo(Instance.Calls.addIncoming(account, "sip:a@h", "Alice", false));
        Intent intent = next(MessageDetailActivity.class);
        // The stream key is the account id, ":" and the remote URI, e.g. "<id>:sip:a@h".
        assertEquals(account + ":sip:a@h", intent.getStringExtra("streamKey"));
        var gone = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
        idle();
        // The soft keyboard appears only after posted main-looper work has run, hence the idle
        // first.
        assertTrue(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        TextView goneStatus = gone.get().findViewById(android.R.id.text1);
        gone.destroy();
        hooks.messageSendingComplete("m", false);
        // The first screen is destroyed before the failed-send report, so its status view stays
        // hidden.
        assertEquals(View.GONE, goneStatus.getVisibility());

        TextView status = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get().findViewById(android.R.id.text1);
        hooks.messageSendingComplete("m", true);
        assertEquals(View.GONE, status.getVisibility());
        hooks.messageSendingComplete("m", false);
        assertEquals(app.getString(R.string.message_not_sent), status.getText().toString());
        // A success keeps the live screen's status hidden. A failure shows the message_not_sent
        // text and makes the status visible.
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void showCallWithId() {
        var call = Instance.Calls.place(account, "123");
        hooks.showCallWithId(call);
        // The hook makes the call the controlled call and starts CallActivity, whose text1 then
        // shows the dialed number "123".
        assertSame(call, hooks.getControlledCall());
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, next(CallActivity.class)).setup().get();
        assertEquals("123", ((TextView) screen.findViewById(android.R.id.text1)).getText().toString());
        assertFalse(hooks.isInTogetherConference());
        var other = Instance.Calls.place(account, "456");
        Instance.Calls.Conferences.join(other, call);
        assertTrue(hooks.isInTogetherConference());
        Instance.Calls.setState(other, Call.State.Terminated);
        // The conference counts as together only while the other joined call is not terminated.
        assertFalse(hooks.isInTogetherConference());
    }

    @Test
    public void dialGsmAndRedirection() {
        var telecom = shadowOf(app.getSystemService(android.telecom.TelecomManager.class));
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("p", "c"), "sim");
        // A default outgoing "tel" account is set so dialGsm can place the call through
        // TelecomManager with a tel: URI.
        telecom.setDefaultOutgoingPhoneAccount("tel", sim);
        assertTrue(hooks.dialGsm("123"));
        assertEquals(Uri.parse("tel:123"), telecom.getOnlyOutgoingCall().address);

        var redirection = shadowOf(Robolectric.setupService(CallRedirectionServiceImp.class));
        redirection.placeCall(Uri.parse("tel:123"), sim, true);
        idle();
        // In this setup tel:123 passes the redirection service unchanged, while tel:456 is
        // canceled below.
        assertEquals(PLACE_CALL_UNMODIFIED, redirection.getRedirectionResult().get().getRedirectionResultType());
        redirection.placeCall(Uri.parse("tel:456"), sim, true);
        idle();
        assertEquals(CANCEL_CALL, redirection.getRedirectionResult().get().getRedirectionResultType());
        Robolectric.buildActivity(HomeActivity.class, next(HomeActivity.class)).setup();
        // After the cancel a HomeActivity is started, and once it is set up the controlled call
        // goes to sip:456, the canceled number.
        assertEquals("sip:456", hooks.getControlledCall().getRemoteUser().getTransportUri());
    }

    @Test
    public void alertWebCallbackComplete() {
        hooks.alertWebCallbackComplete(account, true, null);
        next(WebCallbackActivity.class);
        hooks.alertWebCallbackComplete(account, false, "busy");
        // A success with the app in the foreground opens WebCallbackActivity. A failure instead
        // toasts web_callback_failed with the reason "busy" filled in.
        assertEquals(app.getString(R.string.web_callback_failed, "busy"), ShadowToast.getTextOfLatestToast());

        var process = new RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Giving this process cached importance makes it no longer count as foreground, the state
        // Utils.isAppInBackground reports as background.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        hooks.alertWebCallbackComplete(account, true, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // In the background a success starts no activity and shows the completion toast instead.
        assertEquals(app.getString(R.string.alert_web_callback_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationAlert() {
        hooks.showLocationFetchingAlert();
        var alert = Robolectric.buildActivity(LocationAlertActivity.class, next(LocationAlertActivity.class)).setup();
        assertEquals(app.getString(R.string.location_alert_fetching), dialogMessage());
        hooks.updateLocationFetchingAlertForNoLocationFound(false);
        // Each hook starts LocationAlertActivity again. Delivering that intent to the running
        // alert through newIntent updates its dialog text.
        alert.newIntent(next(LocationAlertActivity.class));
        assertEquals(app.getString(R.string.location_alert_not_found), dialogMessage());
        hooks.dismissLocationFetchingAlert();
        alert.newIntent(next(LocationAlertActivity.class));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The dismiss intent closes the dialog and finishes the activity.
        assertTrue(alert.get().isFinishing());
    }

    @Test
    public void callThroughFailure() {
        // A HomeActivity is set up first, and the failure is then checked as an alert dialog.
        Robolectric.buildActivity(HomeActivity.class).setup();
        hooks.alertCallThroughComplete(account, false, "denied", "123");
        assertEquals(app.getString(R.string.alert_call_through_failed_message), dialogMessage());
        SoftphoneGuiContext.instance().showCallthroughError.set(true);
        hooks.alertCallThroughComplete(account, false, "denied", "123");
        // With the flag off the dialog shows the generic failure text. With it on, it shows the
        // reason given, "denied".
        assertEquals("denied", dialogMessage());
    }

    @Test
    public void callThroughSuccess() {
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
        var xml = Instance.Registration.getAccount(account);
        String create = "createCallthroughContact";
        Runnable success = () -> hooks.alertCallThroughComplete(account, true, null, "123");
        xml.setString(create, "1");
        success.run();
        // The account asks for a contact, but contacts permissions are not granted yet, so no
        // operations are recorded.
        assertTrue(contactOps().isEmpty());
        shadowOf(app).grantPermissions(READ_CONTACTS, WRITE_CONTACTS);
        xml.setString(create, "0");
        success.run();
        // Permissions are now granted, but the account setting "0" turns the contact off, so still
        // nothing is recorded.
        assertTrue(contactOps().isEmpty());

        xml.setString(create, "1");
        success.run();
        // Index 1 is the name row of the batch: 0 is the raw contact, 1 the structured name, 2 the
        // phone. Without a title setting the name is the call_through_contact string.
        assertTrue(contactOps().get(1).toString().contains(app.getString(R.string.call_through_contact)));
        xml.setString("cth_contact_title", "Office");
        success.run();
        // A "cth_contact_title" value replaces the default name.
        assertTrue(contactOps().get(1).toString().contains("Office"));
    }

    private List<?> contactOps() {
        // Operations the shadow resolver recorded for the contacts provider authority.
        return shadowOf(app.getContentResolver()).getContentProviderOperations("com.android.contacts");
    }

    @Test
    public void clearWebCache() {
        var cookies = CookieManager.getInstance();
        cookies.setCookie("http://a", "a=b");
        hooks.clearWebCache();
        assertFalse(cookies.hasCookies());
        // Clearing the web cache removes the cookie set above and confirms with a toast.
        assertEquals(app.getString(R.string.cleared_webview_cache), ShadowToast.getTextOfLatestToast());
    }
}
