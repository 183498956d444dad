package cz.dorvezo.libsoftphone.data;

/**
 * Call data of the engine.
 */
public final class Call {
    private Call() {
    }

    /**
     * State of a call. Trying, IncomingRinging and Established are live; the others are outcomes of
     * an ended call.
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

        /**
         * @return {@code true} when the call has ended.
         */
        public boolean isTerminal() {
            switch (this) {
                case Trying:
                case IncomingRinging:
                case Established:
                    return false;
                default:
                    return true;
            }
        }
    }
}
