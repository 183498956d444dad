package cz.dorvezo.libsoftphone.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A group of Android permission strings that is checked and requested together. Requests go
 * through the last {@link Activity}; its result comes back through
 * {@link #onRequestPermissionsResult(int, String[], int[])}.
 */
public final class Permission {
    private static final Log LOG = new Log(Permission.class);
    /** Shared preferences remembering which strings were asked for before (string -> true). */
    private static final String PREFERENCES = "permissions";
    /** Request codes handed out are REQUEST_CODE_BASE + 0..0xFFF. */
    private static final int REQUEST_CODE_BASE = 0x5000;

    /** Requests waiting for their result, by request code. */
    private static final Map<Integer, PendingRequest> sPendingRequests = new HashMap<>();
    private static int sNextRequest;

    private final String[] mStrings;

    private Permission(String[] strings) {
        mStrings = strings;
    }

    public static Permission fromStrings(String... strings) {
        return new Permission(strings == null ? new String[0] : strings.clone());
    }

    /**
     * @return a permission without strings, which counts as granted.
     */
    public static Permission alwaysGranted() {
        return new Permission(new String[0]);
    }

    public String[] getPermissionStrings() {
        return mStrings.clone();
    }

    public enum Status {
        Granted,
        /** Not granted, but the system still shows its request dialog. */
        DeniedForNow,
        /** Not granted, asked for before and the system no longer shows a rationale. */
        DeniedPermanently
    }

    /**
     * @return Granted when every string is granted; DeniedPermanently when every missing string
     *         was asked for before and the last activity would show no rationale for it;
     *         DeniedForNow otherwise (also without an activity).
     */
    public Status checkCurrentStatus() {
        final String[] missing = getMissingStrings();
        if (missing.length == 0) {
            return Status.Granted;
        }
        final Activity activity = Activity.getLast();
        if (activity == null) {
            return Status.DeniedForNow;
        }
        final SharedPreferences preferences = getPreferences();
        for (String permission : missing) {
            if (!preferences.getBoolean(permission, false) || activity.shouldShowRequestPermissionRationale(permission)) {
                return Status.DeniedForNow;
            }
        }
        return Status.DeniedPermanently;
    }

    /**
     * Asks for the missing strings through the last activity. The result comes at once when all
     * are granted, and also when there is no activity to ask through (then with the current state).
     */
    public void request(OnPermissionResult callback) {
        final String[] missing = getMissingStrings();
        final Activity activity = Activity.getLast();
        if (missing.length == 0 || activity == null) {
            if (missing.length > 0) {
                LOG.warning("No activity to request %s", Arrays.toString(missing));
            }
            deliver(callback, new String[0], new int[0]);
            return;
        }
        final int requestCode = REQUEST_CODE_BASE + (sNextRequest++ & 0xFFF);
        sPendingRequests.put(requestCode, new PendingRequest(this, callback));
        activity.requestPermissions(missing, requestCode);
    }

    /**
     * Result of a system permission request, handed on by the activity. Remembers the strings as
     * asked for and answers the request with that code, if it is one of ours.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            permissions = new String[0];
        }
        if (grantResults == null) {
            grantResults = new int[0];
        }
        if (permissions.length > 0 && AndroidUtil.hasContext()) {
            final SharedPreferences.Editor editor = getPreferences().edit();
            for (String permission : permissions) {
                editor.putBoolean(permission, true);
            }
            editor.apply();
        }
        final PendingRequest request = sPendingRequests.remove(requestCode);
        if (request != null) {
            request.mPermission.deliver(request.mCallback, permissions, grantResults);
        }
    }

    /**
     * Answers with the result of each string: from the system's answer when it holds the string,
     * else the current state.
     */
    private void deliver(OnPermissionResult callback, String[] permissions, int[] grantResults) {
        final List<String> answered = Arrays.asList(permissions);
        final int[] grants = new int[mStrings.length];
        boolean overall = true;
        for (int i = 0; i < mStrings.length; i++) {
            final int index = answered.indexOf(mStrings[i]);
            final boolean granted = index >= 0 && index < grantResults.length
                    ? grantResults[index] == PackageManager.PERMISSION_GRANTED
                    : AndroidUtil.checkPermission(mStrings[i]);
            grants[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            overall &= granted;
        }
        if (callback != null) {
            callback.onPermissionResult(overall, new AggregatePermissionResult(mStrings, grants));
        }
    }

    private String[] getMissingStrings() {
        final List<String> missing = new ArrayList<>();
        for (String permission : mStrings) {
            if (!AndroidUtil.checkPermission(permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static SharedPreferences getPreferences() {
        return AndroidUtil.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Equal when both hold the same strings, in any order.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Permission
                && new HashSet<>(Arrays.asList(mStrings)).equals(new HashSet<>(Arrays.asList(((Permission) o).mStrings)));
    }

    @Override
    public int hashCode() {
        return new HashSet<>(Arrays.asList(mStrings)).hashCode();
    }

    private static class PendingRequest {
        final Permission mPermission;
        final OnPermissionResult mCallback;

        PendingRequest(Permission permission, OnPermissionResult callback) {
            mPermission = permission;
            mCallback = callback;
        }
    }
}
