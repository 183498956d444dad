/*
 * Connects the softphone screens to the shared call-handling layer by overriding the callbacks of
 * CallHandlerAppInterface. Call queries and new calls go to the GuiCallHandler service, composing
 * a message opens MessageDetailActivity on the stream for the remote party, and web callback and
 * call-through results are reported as toasts, a dialog or a created contact. Location alerts are
 * all driven by starting LocationAlertActivity with an action string ("fetching", "not_found",
 * "dismiss") that the activity acts on. Every intent started here carries FLAG_ACTIVITY_NEW_TASK.
 */
package cz.dorvezo.softphone.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.CallActionSheetConfigDialogActivity;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.forms.activity.LocationAlertActivity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.permission.AggregatePermissionResult;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.softphone.app.WebCallbackActivity;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.CallRedirectionServiceImp;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.GsmCallUtil;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Util;

public class SoftphoneCallHandlerAppInterface extends CallHandlerAppInterface {

    private static final Log LOG = new Log(SoftphoneCallHandlerAppInterface.class);


    /**
     * Always returns false and leaves the event untouched.
     */
    @Override
    public boolean composeMessage(MessageEvent event) {
        return false;
    }

    @Override
    public void composeMessageTo(CallEvent call) {
        // The party is identified by the remote user's transport URI and matched against the
        // default account before its stream is looked up; the stream's key is what the detail
        // screen receives, together with a request to show the keyboard.
        StreamParty party = new StreamParty();
        party.setCurrentTransportUri(call.getRemoteUser().getTransportUri());
        party.match(Instance.Registration.getDefaultAccountId());

        Application.instance().startActivity(new Intent(AndroidUtil.getContext(), MessageDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("streamKey", EventStream.getSingle(party, true).key)
                .putExtra("showKeyboard", true));
    }

    @Override
    protected Class<? extends Activity> getCallActivity() {
        return CallActivity.class;
    }

    @Override
    public void showCallWithId(CallEvent call) {
        // Only forwards the call; which screen shows it is decided by GuiCallHandler, while
        // getCallActivity supplies the activity class to the base class.
        Application.getService(GuiCallHandler.class).onNewCall(call);
    }

    @Override
    public CallEvent getControlledCall() {
        return Application.getService(GuiCallHandler.class).getControlledCall();
    }

    @Override
    protected Class<? extends CallActionSheetConfigDialogActivity> getCallActionSheetConfigDialogActivity() {
        return SoftphonCallActionSheetConfigDialogActivity.class;
    }

    @Override
    protected boolean doDialGsm(String number) {
        // The call redirection API exists from Android 10 (Q), so only there is the redirection
        // service told to skip the next call, which is the GSM call the base method places right
        // after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CallRedirectionServiceImp.ignoreNextCall();
        }
        return super.doDialGsm(number);
    }

    @Override
    public void messageSendingComplete(String messageId, boolean success) {
        // Only failures are reported, and only to the most recent MessageDetailActivity if it is
        // still alive; successes, and failures with no live screen, are dropped.
        if (!success) {
            final MessageDetailActivity activity = Activity.getLast(MessageDetailActivity.class);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.messageSendingComplete(messageId);
            }
        }
    }

    /** Show web callback "call sent" screen */
    @Override
    public void alertWebCallbackComplete(String accountId, boolean success, String errorMessage) {
        // On success WebCallbackActivity.shouldStart chooses between the full screen and a plain
        // toast; on failure the toast embeds the error, replaced by an empty string when
        // errorMessage is null or empty so the format never gets null.
        if (success) {
            if (WebCallbackActivity.shouldStart()) {
                Intent i =
                        new Intent(AndroidUtil.getApplicationContext(), WebCallbackActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                AndroidUtil.getApplicationContext().startActivity(i);
            } else {
                ToastUtil.longToast(
                        AndroidUtil.getResources()
                                .getString(R.string.alert_web_callback_complete));
            }
        } else {
            ToastUtil.longToast(
                    AndroidUtil.getResources()
                            .getString(
                                    R.string.web_callback_failed,
                                    TextUtils.isEmpty(errorMessage) ? "" : errorMessage));
        }
    }

    @Override
    public void showLocationFetchingAlert() {
        final Context context = AndroidUtil.getContext();
        context.startActivity(
                new Intent(context, LocationAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction("fetching"));
    }

    @Override
    public void updateLocationFetchingAlertForNoLocationFound(boolean lookingForFreshLocation) {
        // lookingForFreshLocation is not passed on; the same "not_found" action is sent either
        // way.
        final Context context = AndroidUtil.getContext();
        context.startActivity(
                new Intent(context, LocationAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction("not_found"));
    }

    private void dismissCurrentDialog() {
        final Context context = AndroidUtil.getContext();
        // Dismissing is also done by starting the alert activity, here with the "dismiss" action.
        context.startActivity(new Intent(context, LocationAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction("dismiss"));
    }

    @Override
    public void dismissLocationFetchingAlert() {
        dismissCurrentDialog();
    }

    /**
     * Show result of call-through operation.
     */
    @Override
    public void alertCallThroughComplete(final String accountId, boolean success, String errorMessage, final String destination) {
        if (!success) {

            // The dialog needs an activity context, so it is attached to the last activity; with
            // none, the failure is only logged.
            Activity lastActivity = Activity.getLast();

            if (lastActivity != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(lastActivity);
                builder.setTitle(R.string.alert_call_through_failed_title);
                // Show the error message only if there is one and the configuration allows it
                if (!TextUtils.isEmpty(errorMessage) && SoftphoneGuiContext.instance().showCallthroughError.get()) {
                    builder.setMessage(errorMessage);
                } else {
                    builder.setMessage(R.string.alert_call_through_failed_message);
                }
                builder.setPositiveButton(android.R.string.ok, (di, i) -> {
                    di.dismiss();
                });
                builder.show();
            } else {
                LOG.warning("Callthrough failed.");
            }
        } else {
            // Success
            if (GsmCallUtil.checkSystemFeature() || Util.isEmulator()) {
                final Permission requiredPermission = Permissions.CONTACT;
                // Call-through is initiated, create the call-through contact if the account asks for it
                requiredPermission.request((boolean overallResult, AggregatePermissionResult permissionResult) -> {
                    if (AndroidUtil.checkPermission(requiredPermission)) {
                        AccountXml account = Instance.Registration.getAccount(accountId);

                        if (account == null) {
                            LOG.error("Invalid account %s", accountId);
                            return;
                        }

                        String title = account.getString("cth_contact_title");

                        if (TextUtils.isEmpty(title)) {
                            title = Theme.getString("@call_through_contact");
                        }

                        if (title == null) {
                            LOG.error("No title for call-through");
                            return;
                        }

                        if ("1".equals(account.getString("createCallthroughContact"))) {
                            Util.createCallThroughContact(title, destination, errorMessage);
                        }
                    }
                });
            } else {
                LOG.warning("Device can't call over GSM, call-through failed");
            }
        }
    }

    @Override
    public boolean isInTogetherConference() {
        return Application.getService(GuiCallHandler.class).isInTogetherConference();
    }

    @Override
    public void clearWebCache() {
        CookieManager cookieManager = CookieManager.getInstance();
        // The WebView is created only to call clearCache(true), which also deletes disk-cached
        // files; cookies are then removed without a callback and flush writes the cookie store to
        // persistent storage.
        WebView webView = new WebView(AndroidUtil.getContext());
        // Clear web view cache
        webView.clearCache(true);
        // Clear cookies
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        // Toast
        ToastUtil.longToast(R.string.cleared_webview_cache);
    }

}
