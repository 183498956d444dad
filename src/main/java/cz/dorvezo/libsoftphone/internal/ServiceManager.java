package cz.dorvezo.libsoftphone.internal;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Services of one kind {@code S}, each registered under one or more interfaces. A
 * {@link RuntimeService} is attached to the application context and created when registered,
 * started by {@link #start()} and stopped by {@link #stop()}.
 */
public class ServiceManager<S> {
    private final Context mContext;
    /** Service by interface, in registration order. */
    private final Map<Class<?>, S> mServices = new LinkedHashMap<>();
    /** Every registered service once, in registration order. */
    private final List<S> mInstances = new ArrayList<>();
    private boolean mStarted;

    public ServiceManager(Context appContext) {
        mContext = appContext;
    }

    /**
     * Registers the service under the given interfaces, replacing any service registered under
     * them before. A service registered after {@link #start()} is started at once.
     */
    @SafeVarargs
    public final void register(S service, Class<? extends S>... ifaces) {
        for (Class<? extends S> iface : ifaces) {
            mServices.put(iface, service);
        }
        if (containsInstance(service)) {
            return;
        }
        mInstances.add(service);
        if (service instanceof RuntimeService) {
            final RuntimeService<?> runtimeService = (RuntimeService<?>) service;
            runtimeService.attach(mContext);
            runtimeService.onServiceCreated();
            if (mStarted) {
                runtimeService.onServiceStarted();
            }
        }
    }

    /**
     * @return the service registered under the interface, or {@code null} when there is none.
     */
    public <T extends S> T get(Class<T> iface) {
        return iface.cast(mServices.get(iface));
    }

    /**
     * Starts every registered service; only the first call does anything.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        for (S service : new ArrayList<>(mInstances)) {
            if (service instanceof RuntimeService) {
                ((RuntimeService<?>) service).onServiceStarted();
            }
        }
    }

    /**
     * Stops the started services, the last registered first.
     */
    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        final List<S> services = new ArrayList<>(mInstances);
        for (int i = services.size() - 1; i >= 0; i--) {
            if (services.get(i) instanceof RuntimeService) {
                ((RuntimeService<?>) services.get(i)).onServiceStopped();
            }
        }
    }

    /**
     * @return the interfaces services are registered under, in registration order.
     */
    public List<Class<?>> getRegisteredInterfaces() {
        return new ArrayList<>(mServices.keySet());
    }

    private boolean containsInstance(S service) {
        for (S instance : mInstances) {
            if (instance == service) {
                return true;
            }
        }
        return false;
    }

    /**
     * A service with a life cycle. It is a {@link ContextWrapper} over the application context,
     * attached when the service is registered.
     *
     * @param <T> kind of the services it is registered with.
     */
    public static class RuntimeService<T> extends ContextWrapper {
        public RuntimeService() {
            super(null);
        }

        void attach(Context base) {
            // A context can be attached only once
            if (getBaseContext() == null) {
                attachBaseContext(base);
            }
        }

        /** Called once, right after the service is registered. */
        public void onServiceCreated() {
        }

        /** Called when the manager starts. */
        public void onServiceStarted() {
        }

        /** Called when the manager stops. */
        public void onServiceStopped() {
        }
    }
}
