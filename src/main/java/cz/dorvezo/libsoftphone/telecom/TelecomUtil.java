/*
 * Wraps the system telecom, telephony and package services to test emergency numbers, place calls
 * through the system and find the phone accounts that can place calls, including those of this
 * app. Several helpers catch the exceptions they expect, so they return false, return an empty
 * result or only log instead of throwing.
 */
package cz.dorvezo.libsoftphone.telecom;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Helpers over the system's telecom and telephony services.
 */
public final class TelecomUtil {
    private static final Log LOG = new Log(TelecomUtil.class);

    private TelecomUtil() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isEmergencyNumber(Uri uri) {
        // For tel:+15551234 the scheme-specific part is the bare number +15551234.
        final String number = uri.getSchemeSpecificPart();
        // TelephonyManager.isEmergencyNumber exists only from API 29 (Q), so older versions use
        // the static PhoneNumberUtils check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return PhoneNumberUtils.isEmergencyNumber(number);
        }
        try {
            return AndroidUtil.getSystemService(TelephonyManager.class).isEmergencyNumber(number);
        } catch (RuntimeException e) {
            // E.g. no telephony on the device
            return false;
        }
    }

    /**
     * @return {@code true} when the call was handed to the system.
     */
    public static boolean handleEmergencyCall(Uri uri) {
        try {
            // placeCall throws SecurityException when the app lacks the permission to call, and
            // false is returned then.
            AndroidUtil.getSystemService(TelecomManager.class).placeCall(uri, new Bundle());
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Checks the FEATURE_TELEPHONY system feature, which a device without cellular telephony
     * lacks.
     */
    public static boolean deviceHasPhoneCapability() {
        return AndroidUtil.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * @return the phone accounts that can place calls; empty without READ_PHONE_STATE.
     */
    public static Optional<List<PhoneAccountHandle>> getAndroidPhoneAccountHandles() {
        // getCallCapablePhoneAccounts needs READ_PHONE_STATE, so it is asked only when that
        // permission is granted.
        if (!AndroidUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return Optional.empty();
        }
        return Optional.of(AndroidUtil.getSystemService(TelecomManager.class).getCallCapablePhoneAccounts());
    }

    public static void callWithAccount(Context context, Uri uri, PhoneAccountHandle accountHandle) {
        final Bundle extras = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
        try {
            // The extra chooses the account the system places the call with. A SecurityException
            // is only logged, so the method returns normally either way.
            context.getSystemService(TelecomManager.class).placeCall(uri, extras);
        } catch (SecurityException e) {
            LOG.error("Cannot place call with account %s: %s", accountHandle, e.getMessage());
        }
    }

    /**
     * @return a call-capable phone account of this app.
     */
    public static Optional<PhoneAccountHandle> findSystemManagedPhoneAccountHandle(Context context) {
        // Without READ_PHONE_STATE the empty Optional becomes an empty list, so the result is
        // empty too. Otherwise the first handle whose component package matches this app's package
        // is taken, in the order the system lists them.
        return getAndroidPhoneAccountHandles().orElse(new ArrayList<>()).stream()
                .filter(handle -> context.getPackageName().equals(handle.getComponentName().getPackageName()))
                .findFirst();
    }
}
