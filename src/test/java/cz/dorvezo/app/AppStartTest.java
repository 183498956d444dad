/*
 * Starts the app the way the launcher would and checks the wiring the start leaves behind. It
 * resolves the launch intent, builds the activity, and checks that the app and SDK service
 * registries hold the expected implementations. Where two interfaces are checked with assertSame,
 * one object must serve both. It then counts the notification channels and prints both registries
 * and every channel, without asserting on that output.
 */
package cz.dorvezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.libsoftphone.helpers.CallActionsService;
import cz.dorvezo.libsoftphone.helpers.CallActionsServiceImpl;
import cz.dorvezo.libsoftphone.helpers.EditableCallActionsService;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.chime.notification.ChimeNotificationHandler;
import cz.dorvezo.softphone.content.SoftphoneCallHandlerAppInterface;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.notification.impl.CommonNotificationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start: Robolectric creates the Application from the manifest and opens the launcher activity.
 * Also the README's start command, which prints the registered services and the channels.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRegistersServicesAndCreatesChannels() {
        // The cast holds only while the manifest names cz.dorvezo.app.Application, or a subclass,
        // as the application class.
        Application app = (Application) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry is an activity alias, so the launch intent names the alias and not
        // HomeActivity. The next line builds HomeActivity directly with that intent.
        assertEquals("cz.dorvezo.softphone.LauncherAlias", launch.getComponent().getClassName());
        // setup() runs the activity through create, start and resume until it is visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // After setup, Activity.getLast must report exactly this instance.
        assertSame(home, Activity.getLast());

        assertTrue(Application.getService(SoftphoneNotificationHandler.class) instanceof CommonNotificationHandler);
        // assertSame checks identity: one handler object is registered under both notification
        // interfaces, not two of the same type.
        assertSame(Application.getService(SoftphoneNotificationHandler.class), Application.getService(ChimeNotificationHandler.class));
        assertTrue(Application.getService(GuiCallHandler.class) != null);
        assertTrue(SDKServices.get(CallActionsService.class) instanceof CallActionsServiceImpl);
        // The SDK registry likewise returns a single object for both call-actions interfaces.
        assertSame(SDKServices.get(CallActionsService.class), SDKServices.get(EditableCallActionsService.class));
        assertTrue(CallHandlerAppInterface.getInstance() instanceof SoftphoneCallHandlerAppInterface);

        // Reads the channels back from the system NotificationManager, so the count covers every
        // channel created during the start.
        List<NotificationChannel> channels = app.getSystemService(NotificationManager.class).getNotificationChannels();
        // Eight channels of registerNotificationChannels plus the two persistent ones.
        assertEquals(10, channels.size());

        // Output lines are tagged "app:" or "sdk:" by the registry they come from, followed by
        // each channel as "id (name)".
        System.out.println("Services registered by the start:");
        for (Class<?> service : Application.getRegisteredServices()) {
            System.out.println("  app: " + service.getName());
        }
        for (Class<?> service : SDKServices.getRegisteredInterfaces()) {
            System.out.println("  sdk: " + service.getName());
        }
        System.out.println("Notification channels:");
        for (NotificationChannel channel : channels) {
            System.out.println("  " + channel.getId() + " (" + channel.getName() + ")");
        }
    }
}
