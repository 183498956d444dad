/*
 * Drives AudioFocusManager against Robolectric's ShadowAudioManager, which records each focus
 * request and abandon. One test walks every Mode and compares the focus gain, usage and content
 * type of each request with a table. Another feeds focus changes into the listener the manager
 * registered, and checks that the manager's flag and the engine's focus state move together,
 * including after a refused request. The last shows that no system request is made while a
 * ConnectionService is alive.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import static android.media.AudioAttributes.*;
import static android.media.AudioManager.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.internal.BridgeController.Mode;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {
    private ShadowAudioManager audio;
    private AudioFocusManager manager;

    @Before
    public void setUp() {
        Instance.reset();
        // Creating and at once destroying the service leaves none alive, so each test starts in
        // the state where the manager requests focus from AudioManager itself.
        Robolectric.buildService(ConnectionService.class).create().destroy();
        audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
        manager = new AudioFocusManager();
    }

    @Test
    public void requestsMappedFocusPerModeAndAbandonsIt() {
        // One row per Mode in declaration order, indexed by ordinal, each as {focus gain, usage,
        // content type}. There are five rows, so a Mode value added later needs a row here or the
        // lookup runs past the table. Only the last mode asks for a duck-able transient gain.
        int[][] want = {
                {AUDIOFOCUS_GAIN_TRANSIENT, USAGE_VOICE_COMMUNICATION, CONTENT_TYPE_SPEECH},
                {AUDIOFOCUS_GAIN_TRANSIENT, USAGE_MEDIA, CONTENT_TYPE_SPEECH},
                {AUDIOFOCUS_GAIN_TRANSIENT, USAGE_NOTIFICATION_RINGTONE, CONTENT_TYPE_MUSIC},
                {AUDIOFOCUS_GAIN_TRANSIENT, USAGE_MEDIA, CONTENT_TYPE_MUSIC},
                {AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, USAGE_VOICE_COMMUNICATION_SIGNALLING, CONTENT_TYPE_SONIFICATION}};
        AudioFocusRequest request = null;
        for (Mode mode : Mode.values()) {
            assertTrue(manager.requestAudioFocus(mode));
            // After the loop this holds the request made for the last mode, the one the abandon
            // below is expected to release.
            request = audio.getLastAudioFocusRequest().audioFocusRequest;
            AudioAttributes attrs = request.getAudioAttributes();
            assertArrayEquals(want[mode.ordinal()],
                    new int[] {request.getFocusGain(), attrs.getUsage(), attrs.getContentType()});
        }
        assertTrue(manager.hasAudioFocus());
        manager.abandonAudioFocus();
        // Checked by identity: the abandon must pass back the very AudioFocusRequest object that
        // was last requested.
        assertSame(request, audio.getLastAbandonedAudioFocusRequest());
        assertFalse(manager.hasAudioFocus());
    }

    @Test
    public void systemFocusChangesAndRefusalReachFlagAndEngine() {
        assertTrue(manager.requestAudioFocus(Mode.Call));
        // The listener the manager handed to the system, called directly here to play the system's
        // focus changes.
        OnAudioFocusChangeListener l = audio.getLastAudioFocusRequest().listener;
        l.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT);
        assertFocus(false);
        l.onAudioFocusChange(AUDIOFOCUS_GAIN);
        l.onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A loss that allows ducking keeps focus, unlike the transient loss above. The gain before
        // it restores focus first, so the check sees true.
        assertFocus(true);
        l.onAudioFocusChange(AUDIOFOCUS_LOSS);
        assertFocus(false);
        l.onAudioFocusChange(AUDIOFOCUS_GAIN);
        // Focus was regained just before. A refused request must still return false and clear the
        // flag that the gain had set.
        audio.setNextFocusRequestResponse(AUDIOFOCUS_REQUEST_FAILED);
        assertFalse(manager.requestAudioFocus(Mode.Call));
        assertFalse(manager.hasAudioFocus());
    }

    /**
     * The manager's own flag and Instance.VoiceUnit's focus state must agree after every change.
     */
    private void assertFocus(boolean focus) {
        assertEquals(focus, manager.hasAudioFocus());
        assertEquals(focus, Instance.VoiceUnit.getFocusState());
    }

    @Test
    public void noRequestWhileConnectionServiceExists() {
        var telecom = Robolectric.buildService(ConnectionService.class).create();
        assertTrue(manager.requestAudioFocus(Mode.Call));
        // With a ConnectionService alive, requestAudioFocus still reports success but sends no
        // request to AudioManager. The destroy below keeps the service from leaking into other
        // tests.
        assertNull(audio.getLastAudioFocusRequest());
        telecom.destroy();
    }
}
