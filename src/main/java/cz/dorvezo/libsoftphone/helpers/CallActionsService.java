package cz.dorvezo.libsoftphone.helpers;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * This service handles call actions such as transferring, attended transferring and forwarding.
 */
public interface CallActionsService extends SDKServices.Service
{
    /**
     * The returned Disposable removes this listener again; keep it for as long as callbacks are
     * wanted.
     */
    Disposable registerForwardChanged( OnForwardChangedListener onForwardChangedListener );
    Disposable registerTransferChanged( OnTransferChangedListener onTransferChangedListener );
    Disposable registerAttendedTransferChanged( OnAttendedTransferChangedListener onAttendedTransferChangedListener );

    /// Transfers

    /**
     * Sets the call state to "transferring".
     */
    void beginTransfer( CallEvent callEvent );

    /**
     * Cancels the call transfer.
     */
    void cancelTransfer( CallEvent callEvent );

    /**
     * @return true if the supplied call event is in "transferring" state, false otherwise.
     */
    boolean isTransferring( CallEvent callEvent );

    /// Forwards

    /**
     * Sets the call state to "forwarding".
     */
    void beginForward( CallEvent callEvent );

    /**
     * Cancels the call forward.
     */
    void cancelForward( CallEvent callEvent );

    /**
     * @return true if the supplied call event is in "forwarding" state, false otherwise.
     */
    boolean isForwarding( CallEvent callEvent );

    /// Attended transfers

    /**
     * Sets the call state to "attended_transferring".
     */
    void beginAttendedTransfer( CallEvent callEvent );

    /**
     * Cancels the attended call transfer.
     */
    void cancelAttendedTransfer( CallEvent callEvent );

    /**
     * @return true if the supplied call event is in "attended_transferring" state, false otherwise.
     */
    boolean isAttendedTransferring( CallEvent callEvent );

    /**
     * Started fires when the state for a call event turns on, and canceled when it turns off.
     * Nothing fires while the state stays the same.
     */
    interface OnForwardChangedListener
    {
        void onForwardStarted( CallEvent callEvent );
        void onForwardCanceled( CallEvent callEvent );
    }

    interface OnTransferChangedListener
    {
        void onTransferStarted( CallEvent callEvent );
        void onTransferCanceled( CallEvent callEvent );
    }

    interface OnAttendedTransferChangedListener
    {
        void onAttendedTransferStarted( CallEvent callEvent );
        void onAttendedTransferCanceled( CallEvent callEvent );
    }
}
