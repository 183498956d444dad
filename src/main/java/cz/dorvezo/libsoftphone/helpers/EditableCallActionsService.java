package cz.dorvezo.libsoftphone.helpers;

import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Internal interface that allows to trigger a listener from the native layer.
 */
public interface EditableCallActionsService extends SDKServices.Service
{
    /**
     * Called by NativeCallActionHelpers.emitChange whenever native code reports a change for a
     * call event.
     */
    void onCallEventChanged( CallEvent callEvent );
}
