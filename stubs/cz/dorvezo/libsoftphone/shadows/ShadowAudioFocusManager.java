// Robolectric shadow standing in for the native half of AudioFocusManager (the SIP engine's voice
// unit): not served by any registry reachable here and not rebuilt. The engine's voice unit records
// the audio focus state it is told (Instance.VoiceUnit).
package cz.dorvezo.libsoftphone.shadows;

import cz.dorvezo.libsoftphone.Instance;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "cz.dorvezo.libsoftphone.internal.voiceunit.AudioFocusManager")
public class ShadowAudioFocusManager {

    @Implementation
    protected void native_onAudioFocusGranted() {
        Instance.VoiceUnit.setFocusState(true);
    }

    @Implementation
    protected void native_onAudioFocusLost() {
        Instance.VoiceUnit.setFocusState(false);
    }
}
