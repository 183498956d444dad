package cz.dorvezo.app;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.libsoftphone.badge.BadgeService;
import cz.dorvezo.libsoftphone.badge.EngineBadgeService;
import cz.dorvezo.libsoftphone.helpers.CallActionsService;
import cz.dorvezo.libsoftphone.helpers.CallActionsServiceImpl;
import cz.dorvezo.libsoftphone.helpers.EditableCallActionsService;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.chime.notification.ChimeNotificationHandler;
import cz.dorvezo.softphone.content.SoftphoneCallHandlerAppInterface;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.notification.impl.CommonNotificationHandler;

import java.util.List;

/**
 * The start of the app (named in the manifest). It sets {@link AndroidUtil}'s context, then
 * creates, registers and starts the app's services and the SDK's.
 */
public class Application extends android.app.Application {
    private static Application sInstance;

    private ServiceManager<Service> mServices;

    public interface Service {
    }

    public static Application instance() {
        return sInstance;
    }

    public static <T extends Service> T getService(Class<T> cls) {
        return sInstance.mServices.get(cls);
    }

    public static void stopServices() {
        sInstance.mServices.stop();
    }

    public static List<Class<?>> getRegisteredServices() {
        return sInstance.mServices.getRegisteredInterfaces();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AndroidUtil.setContext(this);
        Activity.clearActivities();

        mServices = new ServiceManager<>(this);
        // One handler serves both the softphone and the meeting notifications
        mServices.register(new CommonNotificationHandler(), SoftphoneNotificationHandler.class, ChimeNotificationHandler.class);
        mServices.register(new GuiCallHandler(), GuiCallHandler.class);

        SDKServices.register(new CallActionsServiceImpl(), CallActionsService.class, EditableCallActionsService.class);
        SDKServices.register(new EngineBadgeService(), BadgeService.class);

        // The SDK's call-handling hooks are in place before any service starts
        CallHandlerAppInterface.setInstance(new SoftphoneCallHandlerAppInterface());

        mServices.start();
        SDKServices.start();
        // The message channel's sound follows the default account's text tone
        getService(SoftphoneNotificationHandler.class).updateNotificationAttributes();
    }
}
