package cz.dorvezo.commons;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Something that can be released, such as a listener registration.
 */
public interface Disposable {
    void dispose();

    /**
     * @return a Disposable that runs {@code runnable} on its first {@link #dispose()} only; later
     *         calls do nothing.
     */
    static Disposable fromRunnable(Runnable runnable) {
        Objects.requireNonNull(runnable);
        final AtomicBoolean disposed = new AtomicBoolean(false);
        return () -> {
            if (disposed.compareAndSet(false, true)) {
                runnable.run();
            }
        };
    }
}
