package cz.dorvezo.softphone.notification.channel;

import android.app.NotificationChannel;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.annotation.StringRes;

import java.util.Locale;

/**
 * The settings of a notification channel; a null sound is the system default unless silent.
 */
public class ChannelInfo {
    private final int mName;
    private final int mImportance;
    private final Uri mSound;
    private final boolean mSilent;
    private final boolean mVibrate;

    public ChannelInfo(@StringRes int name, int importance, Uri sound, boolean silent, boolean vibrate) {
        mName = name;
        mImportance = importance;
        mSound = sound;
        mSilent = silent;
        mVibrate = vibrate;
    }

    /**
     * A hash of the settings that Android fixes at a channel's creation (all but the name); the
     * same on every run, so channel ids derived from it survive restarts.
     */
    public String getVersion() {
        String settings = String.format(Locale.ROOT, "%d|%s|%b|%b", mImportance, mSound, mSilent, mVibrate);
        return Integer.toHexString(settings.hashCode());
    }

    NotificationChannel toChannel(Context context, String id) {
        NotificationChannel channel = new NotificationChannel(id, context.getString(mName), mImportance);
        if (mSilent) {
            channel.setSound(null, null);
        } else if (mSound != null) {
            channel.setSound(mSound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
        }
        channel.enableVibration(mVibrate);
        return channel;
    }
}
