package cz.dorvezo.libsoftphone.internal.voiceunit;

import cz.dorvezo.ali.Log;

/**
 * Base of the voice unit's managers, created by native code.
 */
public abstract class VoiceUnitManager {
    protected static final Log LOG = new Log(VoiceUnitManager.class);

    /**
     * @return {@code true} when native code must initialize the manager before use.
     */
    protected abstract boolean needsInitialization();
}
