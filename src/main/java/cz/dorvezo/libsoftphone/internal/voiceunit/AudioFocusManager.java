/*
 * Requests and releases Android audio focus for the native voice unit and reports focus changes
 * back to it. The constructor fetches the system AudioManager. requestAudioFocus maps a
 * BridgeController.Mode to a stream type or audio attributes and asks the platform for focus.
 * FocusChangeListener reacts to later gains and losses by updating mAudioFocusGranted and calling
 * native_onAudioFocusGranted or native_onAudioFocusLost. The platform call style is chosen once by
 * SDK level: an AudioFocusRequest object on Android O and later, the stream-based call below that.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.internal.BridgeController;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;

class AudioFocusManager extends VoiceUnitManager
{
    /**
     * Api26 overrides only request and abandon, reusing Api21's mode mappings. SDK_INT 26 or
     * higher selects it; lower levels fall back to Api21.
     */
    private final Api21 API = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Api26() : new Api21());
    private final FocusChangeListener mFocusChangeListener = new FocusChangeListener();
    private final AudioManager mAudioManager;
    /**
     * Set by request results and by the focus listener, and cleared on abandon or loss;
     * hasAudioFocus reports it.
     */
    private boolean mAudioFocusGranted;

    @Override
    @JNI
    protected boolean needsInitialization()
    {
        return false;
    }

    @JNI
    public AudioFocusManager()
    {
        mAudioManager = ( AudioManager ) AndroidUtil.getApplicationContext().getSystemService( Context.AUDIO_SERVICE );
    }

    @JNI
    boolean hasAudioFocus()
    {
        return mAudioFocusGranted;
    }

    @JNI
    boolean requestAudioFocus( BridgeController.Mode mode )
    {
        // No focus request is made while a ConnectionService instance exists
        if ( ConnectionService.hasInstance() )
            return true;
        // Stores the result, so an unsupported mode or a denied request clears the flag. On Api26
        // a delayed grant returns false here; a later AUDIOFOCUS_GAIN sets it true through
        // onAudioFocusGranted.
        return mAudioFocusGranted = API.requestAudioFocus( mode );
    }

    @JNI
    void abandonAudioFocus()
    {
        // Clears the flag without calling native_onAudioFocusLost, so native code is not told of
        // the loss through this path.
        mAudioFocusGranted = false;
        API.abandonAudioFocus();
    }

    private void onAudioFocusGranted()
    {
        LOG.info( "AudioFocus: Audio focus GRANTED" );
        mAudioFocusGranted = true;
        // The flag is set before native code is notified, so a hasAudioFocus call made from the
        // native callback already sees true.
        native_onAudioFocusGranted();
    }

    private void onAudioFocusLost()
    {
        LOG.info( "AudioFocus: Audio focus LOST" );
        mAudioFocusGranted = false;
        native_onAudioFocusLost();
    }

    @JNI
    protected native void native_onAudioFocusGranted();
    @JNI
    protected native void native_onAudioFocusLost();

    private class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener
    {

        @Override
        public void onAudioFocusChange( int focusChange )
        {
            switch ( focusChange )
            {
                case AudioManager.AUDIOFOCUS_GAIN:
                {
                    onAudioFocusGranted();
                    break;
                }
                // A transient loss is handled like a full loss, and native code is told focus is
                // gone in both cases.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                {
                    onAudioFocusLost();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                {
                    // Ducking keeps the focus, nothing to do
                    break;
                }
                default:
                {
                    // Any other value only gets a log line; mAudioFocusGranted and native code are
                    // left unchanged.
                    LOG.info( "AudioFocus: Unhandled focus change value: " + AudioUtil.formatFocusChange( focusChange ) );
                }
            }
        }
    }

    private class Api21
    {
        public boolean requestAudioFocus( BridgeController.Mode mode )
        {
            final int streamType = getStreamType( mode );
            final int focusGain = getFocusGainForMode( mode );

            // Any mode missing from either switch yields -1, so no request is made and the caller
            // sees false.
            if ( streamType == -1 || focusGain == -1 )
            {
                LOG.debug( "Not requesting focus for mode %s", mode.name() );
                return false;
            }

            // The request succeeds only on AUDIOFOCUS_REQUEST_GRANTED; a failed result counts as
            // not granted.
            return mAudioManager.requestAudioFocus(
                mFocusChangeListener,
                streamType,
                focusGain ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        public void abandonAudioFocus()
        {
            // The same listener object passed to requestAudioFocus is what the platform uses to
            // match the focus request being released.
            mAudioManager.abandonAudioFocus( mFocusChangeListener );
        }

        int getFocusGainForMode( BridgeController.Mode mode )
        {
            switch ( mode )
            {
                case Call:
                case Record:
                case Ringtone:
                case Playback:
                    // Transient gain asks other apps to pause for the duration. DTMF instead asks
                    // for transient gain that lets others keep playing at lower volume.
                    return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
                case DTMF:
                    return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                default:
                    return -1;
            }
        }

        int getStreamType( BridgeController.Mode mode )
        {
            switch ( mode )
            {
                case Playback:
                    return AudioManager.STREAM_MUSIC;
                case Call:
                    return AudioManager.STREAM_VOICE_CALL;
                case Record:
                    // Record uses the music stream, as Playback does, rather than the voice call
                    // stream.
                    return AudioManager.STREAM_MUSIC;
                case Ringtone:
                    return AudioManager.STREAM_RING;
                case DTMF:
                    return AudioManager.STREAM_DTMF;
                default:
                    return -1;
            }
        }

        /**
         * Returns whether the requested focus is willing to accept audio focus gains
         * that occur after the request was already processed in the case that the
         * request was transiently rejected rather than completely rejected.
         *
         * Only the call and ringtone modes accept a delayed focus gain.
         */
        boolean acceptsDelayedFocusGain( BridgeController.Mode mode )
        {
            // No default branch: every mode not listed reaches the return false below.
            switch ( mode )
            {
                case Ringtone:
                case Call:
                    return true;
            }
            return false;
        }
    }

    private class Api26 extends Api21
    {
        /**
         * Kept because abandonAudioFocusRequest needs the request object that was granted. It is
         * replaced on each successful build.
         */
        AudioFocusRequest mCurrentRequest;

        @Override
        public boolean requestAudioFocus( BridgeController.Mode mode )
        {
            AudioFocusRequest.Builder builder = createRequestForMode( mode );
            // A null builder means the mode has no focus gain or usage mapping; no request is
            // made, and mCurrentRequest keeps its previous value.
            if ( builder == null )
                return false;

            mCurrentRequest = builder.build();
            return mAudioManager.requestAudioFocus( mCurrentRequest ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        @Override
        public void abandonAudioFocus()
        {
            // Null before any request or after an abandon, which makes repeated abandons a no-op.
            if ( mCurrentRequest != null )
                mAudioManager.abandonAudioFocusRequest( mCurrentRequest );
            mCurrentRequest = null;
        }

        private AudioFocusRequest.Builder createRequestForMode( BridgeController.Mode mode )
        {
            int focusGain = getFocusGainForMode( mode );
            int usage = getUsageForMode( mode );

            // Usage takes the place of the stream type as the second check; with the mappings
            // shown, both switches cover the same five modes.
            if ( focusGain == -1 || usage == -1 )
            {
                LOG.debug( "Not requesting focus for mode %s", mode.name() );
                return null;
            }

            AudioAttributes.Builder audioAttrsBuilder = new AudioAttributes.Builder();
            audioAttrsBuilder.setUsage( usage );
            audioAttrsBuilder.setContentType( getContentTypeForMode( mode ) );

            AudioFocusRequest.Builder focusRequestBuilder = new AudioFocusRequest.Builder( focusGain );
            focusRequestBuilder.setAudioAttributes( audioAttrsBuilder.build() );
            focusRequestBuilder.setOnAudioFocusChangeListener( mFocusChangeListener );
            // Only with this set can the platform answer AUDIOFOCUS_REQUEST_DELAYED and grant
            // focus later through the listener; the other modes get a plain refusal instead.
            focusRequestBuilder.setAcceptsDelayedFocusGain( acceptsDelayedFocusGain( mode ) );
            return focusRequestBuilder;
        }

        /**
         * Example: Ringtone maps to USAGE_NOTIFICATION_RINGTONE with CONTENT_TYPE_MUSIC and
         * accepts a delayed gain; DTMF maps to USAGE_VOICE_COMMUNICATION_SIGNALLING with
         * CONTENT_TYPE_SONIFICATION.
         */
        int getUsageForMode( BridgeController.Mode mode )
        {
            switch ( mode )
            {
                case Call:
                    return AudioAttributes.USAGE_VOICE_COMMUNICATION;
                case Record:
                case Playback:
                    return AudioAttributes.USAGE_MEDIA;
                case Ringtone:
                    return AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
                case DTMF:
                    return AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING;
                default:
                    return -1;
            }
        }

        /**
         * Unlike the other mappings this never returns -1; unlisted modes get
         * CONTENT_TYPE_UNKNOWN, although createRequestForMode has already stopped on them.
         */
        int getContentTypeForMode( BridgeController.Mode mode )
        {
            switch ( mode )
            {
                case Call:
                case Record:
                    return AudioAttributes.CONTENT_TYPE_SPEECH;
                case Ringtone:
                case Playback:
                    return AudioAttributes.CONTENT_TYPE_MUSIC;
                case DTMF:
                    return AudioAttributes.CONTENT_TYPE_SONIFICATION;
                default:
                    return AudioAttributes.CONTENT_TYPE_UNKNOWN;
            }
        }

    }
}
