/*
 * Exercises the CallActionsService from SDKServices against two engine calls: one placed and one
 * incoming. A Recorder logs each listener callback as a code and call pair in heard, and the tests
 * compare that log against the exact expected sequence. They cover per-call state flags, one
 * callback per real change, silence after dispose, and listeners that dispose themselves while
 * being notified. setUp resets the engine and the native shadow before each test, so calls and
 * flags do not carry over between tests.
 */
package cz.dorvezo.libsoftphone.helpers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.shadows.ShadowNativeCallActionHelpers;
import cz.dorvezo.libsoftphone.support.SDKServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallActionsTest {
    /**
     * A flat list of alternating code and call. One assertEquals then checks the order of the
     * callbacks and which call each one was about.
     */
    private final List<Object> heard = new ArrayList<>();
    private CallActionsService service;
    private CallEvent a;
    private CallEvent b;

    /**
     * Implements all three listener interfaces, so one instance can be registered for each kind.
     * The code's letter tells the kind (T transfer, F forward, A attended transfer) and its sign
     * tells started (+) or canceled (-).
     */
    private class Recorder implements CallActionsService.OnTransferChangedListener,
            CallActionsService.OnForwardChangedListener, CallActionsService.OnAttendedTransferChangedListener {
        public void onTransferStarted(CallEvent c) { hear("T+", c); }
        public void onTransferCanceled(CallEvent c) { hear("T-", c); }
        public void onForwardStarted(CallEvent c) { hear("F+", c); }
        public void onForwardCanceled(CallEvent c) { hear("F-", c); }
        public void onAttendedTransferStarted(CallEvent c) { hear("A+", c); }
        public void onAttendedTransferCanceled(CallEvent c) { hear("A-", c); }
    }

    private void hear(String change, CallEvent c) {
        heard.addAll(asList(change, c));
    }

    @Before
    public void setUp() {
        Instance.reset();
        ShadowNativeCallActionHelpers.reset();
        service = SDKServices.get(CallActionsService.class);
        // Two distinct calls are needed so the tests can show that a flag set on one call does not
        // appear on the other.
        a = Instance.Calls.place("1", "100");
        b = Instance.Calls.addIncoming("1", "sip:b@h", null, false);
    }

    @Test
    public void actionsGoToEngineAndReachListenersPerCall() {
        Recorder r = new Recorder();
        service.registerTransferChanged(r);
        service.registerForwardChanged(r);
        service.registerAttendedTransferChanged(r);

        service.beginTransfer(a);
        service.beginForward(b);
        service.beginAttendedTransfer(a);
        // Flags are kept per call: a can be transferring and attended-transferring at once while b
        // is only forwarding.
        assertTrue(service.isTransferring(a) && service.isForwarding(b) && service.isAttendedTransferring(a));
        assertFalse(service.isTransferring(b) || service.isForwarding(a) || service.isAttendedTransferring(b));

        service.cancelTransfer(a);
        service.cancelForward(b);
        service.cancelAttendedTransfer(a);
        assertFalse(service.isTransferring(a) || service.isForwarding(b) || service.isAttendedTransferring(a));
        // Each begin and cancel fires exactly one callback, in the order the actions were made,
        // carrying the call it concerns.
        assertEquals(asList("T+", a, "F+", b, "A+", a, "T-", a, "F-", b, "A-", a), heard);
    }

    @Test
    public void repeatedChangeFiresOnceAndDisposedListenerHearsNothing() {
        Disposable d = service.registerTransferChanged(new Recorder());
        service.beginTransfer(a);
        // A second begin on a call that is already transferring is not a change, so the expected
        // log holds a single "T+".
        service.beginTransfer(a);
        d.dispose();
        // The cancel happens after dispose, so this listener must not hear "T-".
        service.cancelTransfer(a);
        assertEquals(asList("T+", a), heard);
    }

    @Test
    public void listenersMayDisposeThemselvesWhenCalled() {
        // An array lets each anonymous listener reach its own Disposable, which is stored only
        // after registerTransferChanged returns. n is an effectively final copy of i for the inner
        // class.
        Disposable[] own = new Disposable[2];
        for (int i = 0; i < own.length; i++) {
            int n = i;
            own[n] = service.registerTransferChanged(new Recorder() {
                @Override
                public void onTransferStarted(CallEvent c) {
                    super.onTransferStarted(c);
                    // Removes this listener while the service is still delivering the same event
                    // to its listeners.
                    own[n].dispose();
                }
            });
        }
        service.beginTransfer(a);
        service.cancelTransfer(a);
        // Both listeners hear "T+" even though the first removed itself mid-delivery. Neither
        // hears "T-", since both are gone by the cancel.
        assertEquals(asList("T+", a, "T+", a), heard);
    }
}
