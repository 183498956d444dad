package cz.dorvezo.libsoftphone.data;

/**
 * Call data of the engine.
 */
public final class Call {
    private Call() {
    }

    /**
     * State of a call. The live states come first (Trying, IncomingRinging, Established); the others
     * are outcomes of an ended call.
     */
    public enum State {
        Trying,
        IncomingRinging,
        Established,
        IncomingAnsweredElsewhere,
        IncomingMissed,
        IncomingRejected,
        Terminated,
        Error,
        Busy,
        Unauthorized,
        IncomingForwarded;

        public boolean isTerminal() {
            return ordinal() > Established.ordinal();
        }
    }
}
