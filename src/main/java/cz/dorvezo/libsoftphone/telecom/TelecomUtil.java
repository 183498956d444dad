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

    /**
     * @param uri a "tel:" URI; its scheme-specific part is the number.
     * @return {@code true} when the system takes the number for an emergency number; {@code false}
     *         also when it cannot tell.
     */
    @SuppressWarnings("deprecation")
    public static boolean isEmergencyNumber(Uri uri) {
        try {
            final String number = uri.getSchemeSpecificPart();
            if (number == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final TelephonyManager telephonyManager = AndroidUtil.getSystemService(TelephonyManager.class);
                return telephonyManager != null && telephonyManager.isEmergencyNumber(number);
            }
            return PhoneNumberUtils.isEmergencyNumber(number);
        } catch (RuntimeException e) {
            // E.g. no telephony on the device
            LOG.warning("Cannot tell whether %s is an emergency number: %s", uri, e.getMessage());
            return false;
        }
    }

    /**
     * Places the emergency call through the system.
     *
     * @return {@code true} when the call was handed to the system.
     */
    public static boolean handleEmergencyCall(Uri uri) {
        final TelecomManager telecomManager = AndroidUtil.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return false;
        }
        try {
            telecomManager.placeCall(uri, new Bundle());
            return true;
        } catch (SecurityException e) {
            LOG.error("Cannot place emergency call: %s", e.getMessage());
            return false;
        }
    }

    /**
     * @return {@code true} when the device has telephony.
     */
    public static boolean deviceHasPhoneCapability() {
        return AndroidUtil.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * @return the phone accounts that can place calls (the SIMs, among others); empty without the
     *         READ_PHONE_STATE permission.
     */
    public static Optional<List<PhoneAccountHandle>> getAndroidPhoneAccountHandles() {
        if (!AndroidUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return Optional.empty();
        }
        final TelecomManager telecomManager = AndroidUtil.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return Optional.empty();
        }
        try {
            final List<PhoneAccountHandle> handles = telecomManager.getCallCapablePhoneAccounts();
            return Optional.of(handles == null ? new ArrayList<>() : handles);
        } catch (SecurityException e) {
            LOG.error("Cannot list phone accounts: %s", e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Places the call through the system with the given phone account (e.g. a SIM).
     */
    public static void callWithAccount(Context context, Uri uri, PhoneAccountHandle accountHandle) {
        final TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return;
        }
        final Bundle extras = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
        try {
            telecomManager.placeCall(uri, extras);
        } catch (SecurityException e) {
            LOG.error("Cannot place call with account %s: %s", accountHandle, e.getMessage());
        }
    }

    /**
     * @return the app's own phone account registered with telecom: a self-managed one first, else a
     *         call-capable one of this package; empty when there is none or it cannot be read.
     */
    public static Optional<PhoneAccountHandle> findSystemManagedPhoneAccountHandle(Context context) {
        final TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return Optional.empty();
        }
        final List<PhoneAccountHandle> candidates = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final List<PhoneAccountHandle> selfManaged = telecomManager.getSelfManagedPhoneAccounts();
                if (selfManaged != null) {
                    candidates.addAll(selfManaged);
                }
            }
            if (AndroidUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                final List<PhoneAccountHandle> callCapable = telecomManager.getCallCapablePhoneAccounts();
                if (callCapable != null) {
                    candidates.addAll(callCapable);
                }
            }
        } catch (SecurityException e) {
            LOG.warning("Cannot list phone accounts: %s", e.getMessage());
        }
        for (PhoneAccountHandle handle : candidates) {
            if (handle.getComponentName() != null
                    && context.getPackageName().equals(handle.getComponentName().getPackageName())) {
                return Optional.of(handle);
            }
        }
        return Optional.empty();
    }
}
