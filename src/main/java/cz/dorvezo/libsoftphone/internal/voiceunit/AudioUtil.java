/*
 * Turns AudioManager focus codes into the names of their constants, for readable text.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

/**
 * Audio helpers of the voice unit.
 */
public final class AudioUtil {
    /**
     * Only static helpers; the class is never instantiated.
     */
    private AudioUtil() {
    }

    /**
     * @return the name of the {@link AudioManager} focus constant, e.g. "AUDIOFOCUS_GAIN", or the
     *         number for an unknown value.
     */
    public static String formatFocusChange(int focusChange) {
        // Every case returns, so there is no fall-through between the gain and loss values.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_NONE:
                return "AUDIOFOCUS_NONE";
            case AudioManager.AUDIOFOCUS_GAIN:
                return "AUDIOFOCUS_GAIN";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                return "AUDIOFOCUS_GAIN_TRANSIENT";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                return "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                return "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";
            case AudioManager.AUDIOFOCUS_LOSS:
                return "AUDIOFOCUS_LOSS";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                return "AUDIOFOCUS_LOSS_TRANSIENT";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
            // A code outside the listed constants, such as 42, comes back as the text "42".
            default:
                return Integer.toString(focusChange);
        }
    }
}
