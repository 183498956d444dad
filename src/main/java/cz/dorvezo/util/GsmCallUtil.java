package cz.dorvezo.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.annotation.RequiresPermission;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.content.CallChooseSimDialogActivity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for performing actions via the system phone application.
 */
public class GsmCallUtil {
    public static final String HIVE_CALL_UTIL = "CALL_UTIL";
    public static final String KEY_DEFAULT_DIALER_PACKAGE = "DEFAULT_DIALER_PACKAGE";

    private static final Log LOG = new Log(GsmCallUtil.class);

    /**
     * Chosen once at class load. Api26 only adds a working acceptRingingCall; everything else is
     * inherited from Api23.
     */
    private static final Api23 API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Api26() : new Api23();

    /**
     * Dial GSM phone call.
     *
     * @param number number to dial, as passed in {@link Intent#ACTION_CALL} uri.
     * @see #getDefaultSystemDialerApplicationInfo(String)
     */
    public static void dialGsm(String number) {
        final Uri destination = Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
        // Emergency numbers go to TelecomUtil first. The normal dial path runs only when it
        // reports the call as not handled.
        if (TelecomUtil.isEmergencyNumber(destination) && TelecomUtil.handleEmergencyCall(destination)) {
            return;
        }

        API.dialGsm(number);
    }

    /**
     * Programatically accept a ringing call.
     *
     * Requires Manifest.permission.ANSWER_PHONE_CALLS and Android 8 or newer.
     *
     * Acts as no-op on pre-Android 8 devices or when the permission is missing.
     */
    public static void acceptRingingCall() {
        API.acceptRingingCall();
    }

    /**
     * Retrieve {@link ApplicationInfo} of {@link Intent#ACTION_CALL} handler for given number.
     *
     * @param number phone number, whose matching handler will be returned.
     *
     * @return {@link ApplicationInfo} of matching handler, or {@code null} if there is none.
     */
    public static ApplicationInfo getDefaultSystemDialerApplicationInfo(String number) {
        return API.getDefaultSystemDialerApplicationInfo(number);
    }

    /**
     * Remember the current system dialer package and ask the user to make this application
     * the default dialer.
     */
    public static void requestDialerPackageChange() { API.requestDialerPackageChange(); }

    public static void resetDialerPackage() {
        API.requestResetDialerPackage();
    }

    /**
     * Check if the system has a feature to perform GSM call.
     *
     * @return {@code true} if support is present.
     *         Also returns {@code true} if running on emulator.
     */
    public static boolean checkSystemFeature() {
        // Emulators count as capable so the GSM path can still be exercised without telephony
        // hardware.
        return TelecomUtil.deviceHasPhoneCapability() || Util.isEmulator();
    }

    /**
     * @return {@code true}, if application is default calling application in Call apps, {@code false} otherwise or on any error.
     */
    public static boolean isCallApp() {
        TelecomManager telecomManager = AndroidUtil.getSystemService(TelecomManager.class);
        // A missing TelecomManager gives false rather than throwing.
        return telecomManager != null
                && AndroidUtil.getApplicationId().equals(telecomManager.getDefaultDialerPackage());
    }

    private static class Api23 {

        protected String getExpectedDialerPackage() {
            return "com.android.server.telecom";
        }

        public ApplicationInfo getDefaultSystemDialerApplicationInfo(String number) {
            return getDialerApplicationInfo(number, getExpectedDialerPackage());
        }

        /**
         * Retrieve {@link ApplicationInfo} of {@link Intent#ACTION_CALL} handler for given number.
         *
         * @param number phone number, whose matching handler will be returned.
         * @param packageName package name of handler, whose activity info will be returned.
         *                    {@code null} allows for any handler.
         *
         * @return {@link ApplicationInfo} of matching handler.
         *         If {@code null} is returned, it suggests that there was no matching handler.
         */
        private ApplicationInfo getDialerApplicationInfo(String number, String packageName) {
            final Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null));
            // Restricting resolution to one package makes it fail when that package has no
            // matching activity. That failure is what triggers the system-app fallback below.
            callIntent.setPackage(packageName);
            final PackageManager packageManager = AndroidUtil.getContext().getPackageManager();

            final ActivityInfo activityInfo = callIntent.resolveActivityInfo(packageManager, PackageManager.MATCH_DEFAULT_ONLY);
            if(activityInfo == null) {
                return tryFindSystemDialerApplicationInfo(callIntent); // try to find system dialer
            }

            return activityInfo.applicationInfo;
        }

        public void dialGsm(String number) {
            final Uri destination = Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
            try {
                // Use default account when possible:
                final PhoneAccountHandle account = getTelecomManager().getDefaultOutgoingPhoneAccount(destination.getScheme());
                if (account != null) {
                    getTelecomManager().placeCall(destination, new Bundle());
                } else {
                    List<PhoneAccountHandle> allAccounts = TelecomUtil.getAndroidPhoneAccountHandles().orElse(new ArrayList<>());
                    // With no phone accounts the call is silently dropped.
                    if (allAccounts.isEmpty()) {
                        // no account found
                        return;
                    }
                    Context context = AndroidUtil.getContext();
                    if (allAccounts.size() == 1) {
                        // if we have just one account do not show selection dialog
                        TelecomUtil.callWithAccount(context, destination, allAccounts.get(0));
                    } else {
                        Intent intent = new Intent(context, CallChooseSimDialogActivity.class);
                        intent.putExtra("URI", destination.toString());
                        context.startActivity(intent);
                    }
                }
            }
            catch (SecurityException e) {
                // A SecurityException, such as one caused by a missing call permission, is only
                // logged. The call is dropped and nothing reaches the caller.
                LOG.error("Error while dialing gsm, number : %s , error : %s", number, e.getMessage());
                return;
            }
        }

        /**
         * Try a way around specifying package name, which can come into play if there is no handling
         * activity specified by selected package.
         */
        private ApplicationInfo tryFindSystemDialerApplicationInfo(Intent intent) {
            // Search all handlers and return the first one that belongs to a system application.
            intent.setPackage(null);
            // Clearing the package mutates the caller's intent so that every handler is queried.
            // The first system application in query order wins, and null means no system handler
            // exists.
            PackageManager packageManager = AndroidUtil.getContext().getPackageManager();
            for(ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                // Some resolved activities may carry no applicationInfo, so those are skipped
                // before the flag test.
                if(resolveInfo.activityInfo.applicationInfo != null &&
                        (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return resolveInfo.activityInfo.applicationInfo;
                }
            }
            return null;
        }

        public void requestDialerPackageChange() {
            if (!AndroidUtil.hasContext()) {
                return;
            }
            Context context = AndroidUtil.getContext();
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            // An empty number still resolves an ACTION_CALL handler for the tel scheme.
            ApplicationInfo systemDialer = getDefaultSystemDialerApplicationInfo("");
            // The saved package is only written when there is a system call handler and it is not
            // this app, so a repeated request never overwrites the remembered dialer with ourselves.
            if (systemDialer != null && !systemDialer.packageName.equals(context.getPackageName())) {
                Instance.Settings.setPrivateValue(HIVE_CALL_UTIL, KEY_DEFAULT_DIALER_PACKAGE, systemDialer.packageName);
            }
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
            context.startActivity(intent);
        }

        public void requestResetDialerPackage() {
            Context context = AndroidUtil.getContext();
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            // The dialer remembered by requestDialerPackageChange is the one to restore.
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, Instance.Settings.getPrivateValue(HIVE_CALL_UTIL, KEY_DEFAULT_DIALER_PACKAGE));
            context.startActivity(intent);
        }

        private TelecomManager getTelecomManager() {
            return (TelecomManager) AndroidUtil.getSystemService(Context.TELECOM_SERVICE);
        }

        @RequiresPermission(Manifest.permission.ANSWER_PHONE_CALLS)
        @TargetApi(Build.VERSION_CODES.O)
        public void acceptRingingCall() {}
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static class Api26 extends Api23 {
        @Override
        @RequiresPermission(Manifest.permission.ANSWER_PHONE_CALLS)
        public void acceptRingingCall() {
            TelecomManager telecomManager = (TelecomManager) AndroidUtil.getSystemService(Context.TELECOM_SERVICE);
            // Silent no-op when the service is unavailable or the permission is not granted at
            // call time.
            if (telecomManager != null && AndroidUtil.checkPermission(Manifest.permission.ANSWER_PHONE_CALLS)) {
                telecomManager.acceptRingingCall();
            }
        }
    }
}
