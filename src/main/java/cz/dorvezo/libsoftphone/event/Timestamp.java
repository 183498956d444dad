package cz.dorvezo.libsoftphone.event;

/**
 * Point in time of an event.
 */
public class Timestamp {
    /** Milliseconds since the epoch. */
    public final long value;

    public Timestamp(long value) {
        this.value = value;
    }
}
