package cz.dorvezo.libsoftphone.internal;

/**
 * Audio bridge of the voice unit.
 */
public final class BridgeController {
    private BridgeController() {
    }

    /**
     * What the bridge is used for; decides the audio focus asked for.
     */
    public enum Mode {
        Call,
        Record,
        Ringtone,
        Playback,
        DTMF
    }
}
