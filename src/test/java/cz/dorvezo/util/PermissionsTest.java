/*
 * Robolectric tests for Permissions: its permission groups, the denied checks and messages, and
 * the denied-permission snackbar and its builder, shown over a HomeActivity's content frame. setUp
 * builds the activity fully so parent exists, and view reaches into the snackbar layout, child 0
 * being the text and child 1 the action button.
 */
package cz.dorvezo.util;

import static android.Manifest.permission.*;
import static cz.dorvezo.util.Permissions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.softphone.app.HomeActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity activity;
    private View parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        parent = activity.findViewById(android.R.id.content);
    }

    private static TextView view(Snackbar s, int i) {
        return (TextView) ((ViewGroup) s.getView()).getChildAt(i);
    }

    @Test
    public void groupsAndDeniedChecks() {
        assertEquals(Permission.fromStrings(READ_PHONE_STATE, CALL_PHONE), PHONE);
        assertEquals(Permission.fromStrings(BLUETOOTH_CONNECT), Permissions.BLUETOOTH);
        assertEquals(Permission.fromStrings(POST_NOTIFICATIONS), NOTIFICATION);
        // shouldShowPermissionDeniedSnack stays true while any permission of its argument is
        // ungranted: CONTACT needs both READ_CONTACTS and WRITE_CONTACTS.
        shadowOf(app).grantPermissions(READ_CONTACTS);
        assertFalse(shouldShowPermissionDeniedSnack(READ_CONTACTS));
        assertTrue(shouldShowPermissionDeniedSnack(WRITE_CONTACTS));
        assertTrue(shouldShowPermissionDeniedSnack(CONTACT));
        shadowOf(app).grantPermissions(WRITE_CONTACTS);
        assertFalse(shouldShowPermissionDeniedSnack(CONTACT));
    }

    @Test
    public void deniedMessagePerGroup() {
        // groups and names pair by index and the id is built as permission_<name>denied, so a
        // group not listed, here SEND_SMS alone, expects the plain permission_denied string.
        Permission[] groups = {PHONE, Permissions.CAMERA, CONTACT, MICROPHONE, STORAGE, LOCATION, CALENDAR, DND,
                Permissions.BLUETOOTH, NOTIFICATION, Permission.fromStrings(SEND_SMS)};
        String[] names = {"phone_", "camera_", "contact_", "microphone_", "storage_", "location_", "calendar_", "dnd_",
                "bluetooth_", "notification_", ""};
        for (int i = 0; i < groups.length; i++) {
            int id = app.getResources().getIdentifier("permission_" + names[i] + "denied", "string", app.getPackageName());
            assertEquals(app.getString(id), getPermissionDeniedMessage(app, groups[i]));
        }
    }

    @Test
    public void snackShowsTextOnColourWithoutButton() {
        // A null listener leaves the action button hidden, and the background is the
        // permission_snackbar colour.
        var plain = buildPermissionDeniedSnack(parent, "No mic", "Go", null);
        assertEquals("No mic", "" + view(plain, 0).getText());
        assertEquals(app.getColor(R.color.permission_snackbar), ((ColorDrawable) plain.getView().getBackground()).getColor());
        assertEquals(View.GONE, view(plain, 1).getVisibility());
    }

    @Test
    public void builderGrantsThenOpensSettings() {
        // One-element array so the lambda can store the result.
        Object[] result = {null};
        var first = new PermissionDeniedSnackBarBuilder(activity, parent)
                .withMessageAndActionForPermission(MICROPHONE, (ok, r) -> result[0] = r.getResults()).buildAndShow();
        assertEquals("Grant", "" + view(first, 1).getText());
        // Clicking Grant requests RECORD_AUDIO; the callback runs only once the result comes back,
        // and -1 (PERMISSION_DENIED) maps RECORD_AUDIO to false.
        view(first, 1).performClick();
        var request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);
        assertNull(result[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(Map.of(RECORD_AUDIO, false), result[0]);

        // After that denial the builder offers Settings instead, whose click opens the app's
        // details screen through a package: URI.
        var second = new PermissionDeniedSnackBarBuilder(activity, parent)
                .withMessageAndActionForPermission(MICROPHONE, null).buildAndShow();
        assertEquals("Settings", "" + view(second, 1).getText());
        view(second, 1).performClick();
        var settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
