package cz.dorvezo.libsoftphone.support;

import android.content.Context;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.internal.ServiceManager;

import java.util.List;

/**
 * The SDK's services, registered under their interfaces over the application context.
 */
public final class SDKServices {
    public interface Service {
    }

    private static ServiceManager<Service> sManager;
    /** Application context the manager was made for; a new application gets a new manager. */
    private static Context sContext;

    private SDKServices() {
    }

    public static <T extends Service> T get(Class<T> cls) {
        return manager().get(cls);
    }

    @SafeVarargs
    public static void register(Service service, Class<? extends Service>... ifaces) {
        manager().register(service, ifaces);
    }

    public static void start() {
        manager().start();
    }

    public static List<Class<?>> getRegisteredInterfaces() {
        return manager().getRegisteredInterfaces();
    }

    private static ServiceManager<Service> manager() {
        final Context context = AndroidUtil.getApplicationContext();
        if (sContext != context) {
            sManager = new ServiceManager<>(context);
            sContext = context;
        }
        return sManager;
    }
}
