/*
 * Static JNI bridge between the call actions service and native code. Nine native methods begin,
 * cancel or query transfer, forward and attended transfer state for a call event. In the other
 * direction, emitChange looks up the EditableCallActionsService from SDKServices and hands it the
 * event, which runs its compare-and-notify logic.
 */
package cz.dorvezo.libsoftphone.helpers;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.SDKServices;

final class NativeCallActionHelpers
{
    /**
     * Private constructor so the class is used only through its static methods.
     */
    private NativeCallActionHelpers()
    {

    }

    /// Events
    @JNI
    private static void emitChange( CallEvent callEvent )
    {
        // Fails if SDKServices has no EditableCallActionsService registered, since get's result is
        // dereferenced directly.
        SDKServices.get( EditableCallActionsService.class ).onCallEventChanged( callEvent );
    }

    /// Transfers
    @JNI
    static native void beginTransfer( CallEvent callEvent );
    @JNI
    static native void cancelTransfer( CallEvent callEvent );
    @JNI
    static native boolean isTransferring( CallEvent callEvent );

    /// Forwards
    @JNI
    static native void beginForward( CallEvent callEvent );
    @JNI
    static native void cancelForward( CallEvent callEvent );
    @JNI
    static native boolean isForwarding( CallEvent callEvent );

    /// Attended transfers
    @JNI
    static native void beginAttendedTransfer( CallEvent callEvent );
    @JNI
    static native void cancelAttendedTransfer( CallEvent callEvent );
    @JNI
    static native boolean isAttendedTransferring( CallEvent callEvent );
}
