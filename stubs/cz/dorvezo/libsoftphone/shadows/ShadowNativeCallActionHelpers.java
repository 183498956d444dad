// Robolectric shadow standing in for the native half of NativeCallActionHelpers (the SIP engine's
// call-action code): not served by any registry reachable here and not rebuilt. The engine keeps
// per-call transferring / forwarding / attended-transfer flags; begin and cancel change a flag and
// then report the change through the class's private emitChange, as the native code does.
package cz.dorvezo.libsoftphone.shadows;

import cz.dorvezo.libsoftphone.event.CallEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@Implements(className = ShadowNativeCallActionHelpers.CLASS_NAME)
public class ShadowNativeCallActionHelpers {
    static final String CLASS_NAME = "cz.dorvezo.libsoftphone.helpers.NativeCallActionHelpers";

    /**
     * Event ids of the calls with each flag set.
     */
    private static final Set<Long> sTransferring = new HashSet<>();
    private static final Set<Long> sForwarding = new HashSet<>();
    private static final Set<Long> sAttendedTransferring = new HashSet<>();

    /**
     * Robolectric runs the resetters of its own generated shadow providers only, not of shadows
     * listed in robolectric.properties: call it directly to clear the flags. Event ids are never
     * reused (see Instance), so flags left from an earlier test never apply to a new call.
     */
    @Resetter
    public static void reset() {
        sTransferring.clear();
        sForwarding.clear();
        sAttendedTransferring.clear();
    }

    @Implementation
    protected static void beginTransfer(CallEvent callEvent) {
        change(sTransferring, callEvent, true);
    }

    @Implementation
    protected static void cancelTransfer(CallEvent callEvent) {
        change(sTransferring, callEvent, false);
    }

    @Implementation
    protected static boolean isTransferring(CallEvent callEvent) {
        return sTransferring.contains(callEvent.getEventId());
    }

    @Implementation
    protected static void beginForward(CallEvent callEvent) {
        change(sForwarding, callEvent, true);
    }

    @Implementation
    protected static void cancelForward(CallEvent callEvent) {
        change(sForwarding, callEvent, false);
    }

    @Implementation
    protected static boolean isForwarding(CallEvent callEvent) {
        return sForwarding.contains(callEvent.getEventId());
    }

    @Implementation
    protected static void beginAttendedTransfer(CallEvent callEvent) {
        change(sAttendedTransferring, callEvent, true);
    }

    @Implementation
    protected static void cancelAttendedTransfer(CallEvent callEvent) {
        change(sAttendedTransferring, callEvent, false);
    }

    @Implementation
    protected static boolean isAttendedTransferring(CallEvent callEvent) {
        return sAttendedTransferring.contains(callEvent.getEventId());
    }

    private static void change(Set<Long> flags, CallEvent callEvent, boolean set) {
        if (set) {
            flags.add(callEvent.getEventId());
        } else {
            flags.remove(callEvent.getEventId());
        }
        emitChange(callEvent);
    }

    /**
     * Calls the shadowed class's private static emitChange(CallEvent), as native code would.
     */
    private static void emitChange(CallEvent callEvent) {
        try {
            Class<?> helpers = Class.forName(CLASS_NAME, true, ShadowNativeCallActionHelpers.class.getClassLoader());
            Method emitChange = helpers.getDeclaredMethod("emitChange", CallEvent.class);
            emitChange.setAccessible(true);
            emitChange.invoke(null, callEvent);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
