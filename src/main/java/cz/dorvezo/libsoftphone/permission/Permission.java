package cz.dorvezo.libsoftphone.permission;

import android.content.Context;
import android.content.SharedPreferences;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Activity;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A group of Android permission strings that is checked and requested together.
 */
public final class Permission {
    /** Shared preferences remembering which strings were asked for before (string -> true). */
    private static final String PREFERENCES = "permissions";
    private static final int REQUEST_CODE = 0x5000;

    /** The answer to the request on show. */
    private static Runnable sPending;

    private final String[] mStrings;

    private Permission(String[] strings) {
        mStrings = strings;
    }

    public static Permission fromStrings(String... strings) {
        return new Permission(strings);
    }

    public static Permission alwaysGranted() {
        return new Permission(new String[0]);
    }

    public String[] getPermissionStrings() {
        return mStrings;
    }

    public enum Status {
        Granted,
        DeniedForNow,
        /** Not granted, asked for before and the system no longer shows a rationale. */
        DeniedPermanently
    }

    public Status checkCurrentStatus() {
        final Activity activity = Activity.getLast();
        Status status = Status.Granted;
        for (String permission : mStrings) {
            if (!AndroidUtil.checkPermission(permission)) {
                if (activity == null || !getPreferences().getBoolean(permission, false) || activity.shouldShowRequestPermissionRationale(permission)) {
                    return Status.DeniedForNow;
                }
                status = Status.DeniedPermanently;
            }
        }
        return status;
    }

    /**
     * Asks for the missing strings through the last activity; answers at once when none is missing
     * or there is no activity.
     */
    public void request(OnPermissionResult callback) {
        final String[] missing = Arrays.stream(mStrings).filter(p -> !AndroidUtil.checkPermission(p)).toArray(String[]::new);
        final Activity activity = Activity.getLast();
        final Runnable answer = () -> callback.onPermissionResult(AndroidUtil.checkPermission(this), new AggregatePermissionResult(mStrings));
        if (missing.length == 0 || activity == null) {
            answer.run();
        } else {
            sPending = answer;
            activity.requestPermissions(missing, REQUEST_CODE);
        }
    }

    /**
     * Remembers the strings as asked for and answers the request on show.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        final Runnable pending = sPending;
        sPending = null;
        if (pending != null) {
            pending.run();
        }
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
}
