/*
 * Defines shared Permission constants and builds snackbars that tell the user a permission is
 * denied. The phone, Bluetooth and notification permissions are chosen once, at class load, by a
 * helper picked from the running SDK level, so those constants hold the manifest permissions that
 * apply on the device. getPermissionDeniedMessage maps a constant back to its user-facing text.
 * PermissionDeniedSnackBarBuilder collects a message and an action, then hands them to
 * buildPermissionDeniedSnack.
 */
package cz.dorvezo.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.permission.OnPermissionResult;
import cz.dorvezo.libsoftphone.permission.Permission;

/**
 * Collection of commonly used {@link Permission Permissions}.
 */
public class Permissions {
    /**
     * SDK 33 and up gets Api33, SDK 31 and 32 get Api31, and anything older gets Api23; each
     * subclass overrides only what differs from its parent. This field must stay above PHONE,
     * BLUETOOTH and NOTIFICATION, because static fields initialize in declaration order and API
     * would still be null there otherwise.
     */
    private static final Api23 API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new Api33() : Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new Api31() : new Api23();

    public static final Permission CAMERA = Permission.fromStrings(
            Manifest.permission.CAMERA);
    public static final Permission CONTACT = Permission.fromStrings(
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    public static final Permission MICROPHONE = Permission.fromStrings(
            Manifest.permission.RECORD_AUDIO);
    public static final Permission PHONE = API.getPhone();
    public static final Permission STORAGE = Permission.fromStrings(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    public static final Permission LOCATION = Permission.fromStrings(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    public static final Permission CALENDAR = Permission.fromStrings(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    public static final Permission DND = Permission.fromStrings(
            Manifest.permission.ACCESS_NOTIFICATION_POLICY);
    /**
     * Below SDK 31 this is the legacy BLUETOOTH permission; from SDK 31 on it is
     * BLUETOOTH_CONNECT.
     */
    public static final Permission BLUETOOTH = API.getBluetooth();
    /**
     * Below SDK 33 this is alwaysGranted, with no runtime request; from SDK 33 on it is
     * POST_NOTIFICATIONS.
     */
    public static final Permission NOTIFICATION = API.getNotification();

    /**
     * Check if {@link Snackbar} about permission being denied should be shown.
     *
     * @param permissionString permission whose denying should be checked.
     *
     * @return {@code true},  if snack should be shown; {@code false} otherwise.
     */
    public static boolean shouldShowPermissionDeniedSnack(String permissionString) {
        // The snack is wanted whenever the permission is not currently granted.
        return !AndroidUtil.checkPermission(permissionString);
    }

    /**
     * Check if {@link Snackbar} about permission being denied should be shown.
     *
     * @param permission permission whose denying should be checked.
     *
     * @return {@code true},  if snack should be shown; {@code false} otherwise.
     */
    public static boolean shouldShowPermissionDeniedSnack(Permission permission) {
        // One missing permission string is enough to return true; a Permission with no strings
        // gives false.
        for(String permissionString : permission.getPermissionStrings()) {
            if (!AndroidUtil.checkPermission(permissionString)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Build {@link Snackbar} used for indicating missing permission.
     *
     * @param parent parent {@link View}, which will be used in {@link Snackbar#make(View, CharSequence, int)}.
     * @param text text of the snack.
     * @param actionText text of the snack's action.
     * @param action action to perform when snack's action is pressed; {@code null} for no action.
     *
     * @return {@link Snackbar} which can be shown.
     */
    public static Snackbar buildPermissionDeniedSnack(View parent, String text, String actionText, final Runnable action) {
        // LENGTH_INDEFINITE keeps the snack visible until it is dismissed or its action is used.
        Snackbar snackBar = Snackbar.make(parent, text, Snackbar.LENGTH_INDEFINITE);
        snackBar.getView().setBackgroundColor(AndroidUtil.getColor(R.color.permission_snackbar));
        snackBar.setActionTextColor(AndroidUtil.getColor(R.color.actionbar_background_color));

        // With a null action, actionText is ignored and the snack has no button.
        if(action != null) {
            snackBar.setAction(actionText, v -> action.run());
        }
        ViewUtil.applyFontToSnackbar(snackBar);
        return snackBar;
    }

    public static String getPermissionDeniedMessage(Context context, Permission permission) {
        // Each constant is compared with equals in turn and the first match wins; a permission
        // that matches none gets the generic denied text.
        if(PHONE.equals(permission)) {
            return context.getString(R.string.permission_phone_denied);
        } else if(CAMERA.equals(permission)) {
            return context.getString(R.string.permission_camera_denied);
        } else if(CONTACT.equals(permission)) {
            return context.getString(R.string.permission_contact_denied);
        } else if(MICROPHONE.equals(permission)) {
            return context.getString(R.string.permission_microphone_denied);
        } else if(STORAGE.equals(permission)) {
            return context.getString(R.string.permission_storage_denied);
        } else if(LOCATION.equals(permission)) {
            return context.getString(R.string.permission_location_denied);
        } else if(CALENDAR.equals(permission)) {
            return context.getString(R.string.permission_calendar_denied);
        } else if(DND.equals(permission)) {
            return context.getString(R.string.permission_dnd_denied);
        } else if(BLUETOOTH.equals(permission)) {
            return context.getString(R.string.permission_bluetooth_denied);
        } else if(NOTIFICATION.equals(permission)) {
            return context.getString(R.string.permission_notification_denied);
        } else {
            return context.getString(R.string.permission_denied);
        }
    }

    /**
     * Adds POST_NOTIFICATIONS for SDK 33 and inherits the phone and Bluetooth choices from Api31.
     */
    static class Api33 extends Api31 {
        @Override
        protected Permission getNotification() {
            return Permission.fromStrings(
                    Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @TargetApi(Build.VERSION_CODES.S)
    static class Api31 extends Api23 {
        /**
         * Returns the same strings as Api23; at this level only getBluetooth actually differs.
         */
        @Override
        protected Permission getPhone() {
            return Permission.fromStrings(
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        }

        @Override
        protected Permission getBluetooth() {
            return Permission.fromStrings(
                    Manifest.permission.BLUETOOTH_CONNECT);
        }
    }

    /**
     * Baseline choices used below SDK 31, and the parent whose methods the newer helpers inherit.
     */
    static class Api23 {
        protected Permission getPhone() {
            return Permission.fromStrings(
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        }

        protected Permission getBluetooth() {
            return Permission.fromStrings(
                    Manifest.permission.BLUETOOTH);
        }

        protected Permission getNotification() {
            return Permission.alwaysGranted();
        }
    }

    /**
     * Each with method stores a value and returns this, so calls can be chained, and a later call
     * of the same kind replaces the earlier value. No snackbar exists until build is called.
     */
    public final static class PermissionDeniedSnackBarBuilder {
        private final Context mContext;
        private final View mParent;
        private String mMessage;
        private String mActionLabel;
        private Runnable mAction;

        public PermissionDeniedSnackBarBuilder(Context context, View parent) {
            mContext = context;
            mParent = parent;
        }

        public PermissionDeniedSnackBarBuilder withMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Resolves the string resource through the context given to the constructor.
         */
        public PermissionDeniedSnackBarBuilder withMessage(@StringRes int message) {
            return withMessage(mContext.getString(message));
        }

        public PermissionDeniedSnackBarBuilder withMessageForPermission(Permission permission) {
            return withMessage(getPermissionDeniedMessage(mContext, permission));
        }

        public PermissionDeniedSnackBarBuilder withAction(String actionLabel, Runnable action) {
            mActionLabel = actionLabel;
            mAction = action;
            return this;
        }

        public PermissionDeniedSnackBarBuilder withAction(@StringRes int actionLabel, Runnable action) {
            return withAction(mContext.getString(actionLabel), action);
        }

        public PermissionDeniedSnackBarBuilder withAction(Runnable action) {
            // Uses the grant label as the button text.
            return withAction(mContext.getString(R.string.grant), action);
        }

        public PermissionDeniedSnackBarBuilder withOpenSettingsAction() {
            // Tapping the button opens the app's settings screen through Util.showAppSettings.
            return withAction(R.string.settings, Util::showAppSettings);
        }

        public PermissionDeniedSnackBarBuilder withActionForPermission(Permission permission, OnPermissionResult result) {
            // DeniedForNow offers a grant button that requests the permission again and reports to
            // result. DeniedPermanently can only be changed in settings, so the settings button is
            // offered instead. Any other status leaves a previously set action, or none, in place.
            switch (permission.checkCurrentStatus()) {
                case DeniedForNow:
                    return withAction(R.string.grant, () -> permission.request(result));
                case DeniedPermanently:
                    return withOpenSettingsAction();
                default:
                    return this;
            }
        }

        public PermissionDeniedSnackBarBuilder withMessageAndActionForPermission(Permission permission, OnPermissionResult result) {
            // The action and the message are stored in separate fields, so setting the action
            // first does not change the result.
            return withActionForPermission(permission, result)
                    .withMessageForPermission(permission);
        }

        public Snackbar build() {
            // Fields never set through a with method are passed as null; a null action means the
            // snack has no button.
            return buildPermissionDeniedSnack(mParent, mMessage, mActionLabel, mAction);
        }

        public Snackbar buildAndShow() {
            // Each call builds a new snackbar, so calling this twice shows two snacks.
            Snackbar snackbar = this.build();
            snackbar.show();
            return snackbar;
        }
    }
}
