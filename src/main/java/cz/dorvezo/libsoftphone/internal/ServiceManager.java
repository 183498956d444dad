/*
 * Keeps a map from interface class to service, in registration order, and drives the life cycle of
 * the services that are RuntimeService. register attaches the context given to the constructor and
 * calls onServiceCreated at once, while start and stop call onServiceStarted or onServiceStopped
 * on each such service. get casts the object stored under the interface to that interface.
 */
package cz.dorvezo.libsoftphone.internal;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Services of one kind {@code S}, each registered under one or more interfaces.
 */
public class ServiceManager<S> {
    private final Context mContext;
    private final Map<Class<?>, S> mServices = new LinkedHashMap<>();

    public ServiceManager(Context appContext) {
        mContext = appContext;
    }

    @SafeVarargs
    public final void register(S service, Class<? extends S>... ifaces) {
        for (Class<? extends S> iface : ifaces) {
            // A second service registered under the same interface replaces the first. With no
            // interfaces nothing is stored, but a runtime service is still attached and created.
            mServices.put(iface, service);
        }
        // attach runs before onServiceCreated, so the service can already use its context there.
        if (service instanceof RuntimeService) {
            ((RuntimeService<?>) service).attach(mContext);
            ((RuntimeService<?>) service).onServiceCreated();
        }
    }

    public <T extends S> T get(Class<T> iface) {
        // An interface never registered gives null, and casting null succeeds.
        return iface.cast(mServices.get(iface));
    }

    public void start() {
        forEachRuntimeService(RuntimeService::onServiceStarted);
    }

    public void stop() {
        forEachRuntimeService(RuntimeService::onServiceStopped);
    }

    /**
     * Each service once, though it may stand under several interfaces.
     */
    private void forEachRuntimeService(Consumer<RuntimeService<?>> action) {
        // The set drops repeats, so a service stored under both A and B is started or stopped
        // once. Order is that of first registration.
        for (S service : new LinkedHashSet<>(mServices.values())) {
            if (service instanceof RuntimeService) {
                action.accept((RuntimeService<?>) service);
            }
        }
    }

    public List<Class<?>> getRegisteredInterfaces() {
        return new ArrayList<>(mServices.keySet());
    }

    /**
     * A service with a life cycle, over the application context.
     */
    public static class RuntimeService<T> extends ContextWrapper {
        public RuntimeService() {
            // The base context stays null until attach gives it the one from the manager.
            super(null);
        }

        void attach(Context base) {
            attachBaseContext(base);
        }

        public void onServiceCreated() {
        }

        public void onServiceStarted() {
        }

        public void onServiceStopped() {
        }
    }
}
