/*
 * Bridges call transfer, attended transfer and forward actions to native code and turns changes in
 * their state into listener callbacks. Begin, cancel and query methods pass straight to
 * NativeCallActionHelpers and notify no one themselves; listeners are told only through
 * onCallEventChanged. That method keeps the last seen three flags for each call event, asks native
 * code for the current flags, and fires started or canceled for each flag that differs. The three
 * listener sets and the state map are shared between the register methods and onCallEventChanged.
 */
package cz.dorvezo.libsoftphone.helpers;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CallActionsServiceImpl extends ServiceManager.RuntimeService<SDKServices.Service> implements CallActionsService, EditableCallActionsService
{
    private final Set<OnForwardChangedListener> mForwardListeners = new HashSet<>();
    private final Set<OnTransferChangedListener> mTransferListeners = new HashSet<>();
    private final Set<OnAttendedTransferChangedListener> mAttendedTransferListeners = new HashSet<>();
    /**
     * Last flags seen for each call event; an entry is created on that event's first
     * onCallEventChanged and is not removed by this class.
     */
    private final Map<CallEvent, CallTransferState> mCallEventTransferForwardStateMap = new HashMap<>();

    /**
     * Nothing to set up here; per-call state is built lazily in onCallEventChanged.
     */
    @Override
    public void onServiceCreated()
    {

    }

    @Override
    public void onCallEventChanged( CallEvent callEvent )
    {
        // Looks up the cached flags so only real changes produce callbacks, not every native
        // report.
        CallTransferState callTransferState = mCallEventTransferForwardStateMap.get( callEvent );
        if ( callTransferState == null )
        {
            // A new state starts with all flags false. So on a call's first report, native
            // transferring true fires onTransferStarted, while native false fires nothing.
            callTransferState = new CallTransferState();
            mCallEventTransferForwardStateMap.put( callEvent, callTransferState );
        }

        boolean oldIsTransferring = callTransferState.isTransferring();
        boolean oldIsForwarding = callTransferState.isForwarding();
        boolean oldIsAttendedTransferring = callTransferState.isAttendedTransferring();

        // Native code is the source of truth for the current flags; the cache holds only the last
        // value delivered to listeners.
        boolean currentIsTransferring = NativeCallActionHelpers.isTransferring( callEvent );
        boolean currentIsForwarding = NativeCallActionHelpers.isForwarding( callEvent );
        boolean currentIsAttendedTransferring = NativeCallActionHelpers.isAttendedTransferring( callEvent );

        if ( oldIsTransferring != currentIsTransferring )
        {
            // The cache is updated before listeners run. If a listener causes another
            // onCallEventChanged for the same event, the flag already matches and no second
            // callback fires.
            callTransferState.setTransferring( currentIsTransferring );
            // The order among listeners is not defined, because they are kept in a HashSet. A copy
            // is walked, so a listener may register or dispose listeners from its callback.
            for ( OnTransferChangedListener listener : new HashSet<>( mTransferListeners ) )
            {
                // Example: cached false and native true fires onTransferStarted; cached true and
                // native false fires onTransferCanceled.
                if ( currentIsTransferring )
                    listener.onTransferStarted( callEvent );
                else
                    listener.onTransferCanceled( callEvent );
            }
        }

        // Each flag is compared on its own, so one report can fire callbacks in all three sets, in
        // the order transfer, forward, attended transfer.
        if ( oldIsForwarding != currentIsForwarding )
        {
            callTransferState.setForwarding( currentIsForwarding );
            for ( OnForwardChangedListener listener : new HashSet<>( mForwardListeners ) )
            {
                if ( currentIsForwarding )
                    listener.onForwardStarted( callEvent );
                else
                    listener.onForwardCanceled( callEvent );
            }
        }

        if ( oldIsAttendedTransferring != currentIsAttendedTransferring )
        {
            callTransferState.setAttendedTransferring( currentIsAttendedTransferring );
            for ( OnAttendedTransferChangedListener listener : new HashSet<>( mAttendedTransferListeners ) )
            {
                if ( currentIsAttendedTransferring )
                    listener.onAttendedTransferStarted( callEvent );
                else
                    listener.onAttendedTransferCanceled( callEvent );
            }
        }
    }

    /// Events
    @Override
    public Disposable registerForwardChanged( OnForwardChangedListener onForwardChangedListener )
    {
        // A HashSet keeps one entry per listener, so registering the same listener twice yields
        // one callback, and either returned Disposable removes it.
        mForwardListeners.add( onForwardChangedListener );

        return Disposable.fromRunnable( () -> mForwardListeners.remove( onForwardChangedListener ) );
    }

    @Override
    public Disposable registerTransferChanged( OnTransferChangedListener onTransferChangedListener )
    {
        mTransferListeners.add( onTransferChangedListener );

        return Disposable.fromRunnable( () -> mTransferListeners.remove( onTransferChangedListener ) );
    }

    @Override
    public Disposable registerAttendedTransferChanged( OnAttendedTransferChangedListener onAttendedTransferChangedListener )
    {
        mAttendedTransferListeners.add( onAttendedTransferChangedListener );

        return Disposable.fromRunnable( () -> mAttendedTransferListeners.remove( onAttendedTransferChangedListener ) );
    }

    /// Transfers
    @Override
    public void beginTransfer( CallEvent callEvent )
    {
        // Only asks native code to change state; listeners hear of it only if onCallEventChanged
        // is later called for this event.
        NativeCallActionHelpers.beginTransfer( callEvent );
    }

    @Override
    public void cancelTransfer( CallEvent callEvent )
    {
        NativeCallActionHelpers.cancelTransfer( callEvent );
    }

    @Override
    public boolean isTransferring( CallEvent callEvent )
    {
        return NativeCallActionHelpers.isTransferring( callEvent );
    }

    /// Forwards
    @Override
    public void beginForward( CallEvent callEvent )
    {
        NativeCallActionHelpers.beginForward( callEvent );
    }

    @Override
    public void cancelForward( CallEvent callEvent )
    {
        NativeCallActionHelpers.cancelForward( callEvent );
    }

    @Override
    public boolean isForwarding( CallEvent callEvent )
    {
        return NativeCallActionHelpers.isForwarding( callEvent );
    }

    /// Attended transfers
    @Override
    public void beginAttendedTransfer( CallEvent callEvent )
    {
        NativeCallActionHelpers.beginAttendedTransfer( callEvent );
    }

    @Override
    public void cancelAttendedTransfer( CallEvent callEvent )
    {
        NativeCallActionHelpers.cancelAttendedTransfer( callEvent );
    }

    @Override
    public boolean isAttendedTransferring( CallEvent callEvent )
    {
        return NativeCallActionHelpers.isAttendedTransferring( callEvent );
    }

    /**
     * Mutable record of the three flags as last delivered to listeners for one call event.
     */
    static class CallTransferState
    {
        private boolean mTransferring = false;
        private boolean mForwarding = false;
        private boolean mAttendedTransferring = false;

        boolean isTransferring()
        {
            return mTransferring;
        }

        void setTransferring( boolean transferring )
        {
            mTransferring = transferring;
        }

        boolean isForwarding()
        {
            return mForwarding;
        }

        void setForwarding( boolean forwarding )
        {
            mForwarding = forwarding;
        }

        boolean isAttendedTransferring()
        {
            return mAttendedTransferring;
        }

        void setAttendedTransferring( boolean attendedTransferring )
        {
            mAttendedTransferring = attendedTransferring;
        }
    }
}
