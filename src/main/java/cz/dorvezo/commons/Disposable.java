package cz.dorvezo.commons;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Something that can be released, such as a listener registration.
 */
public interface Disposable {
    void dispose();

    /**
     * @return a Disposable that runs {@code runnable} on its first {@link #dispose()} only.
     */
    static Disposable fromRunnable(Runnable runnable) {
        final AtomicBoolean disposed = new AtomicBoolean();
        return () -> {
            if (disposed.compareAndSet(false, true)) {
                runnable.run();
            }
        };
    }
}
