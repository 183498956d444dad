package cz.dorvezo.softphone.notification.channel;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.Locale;

/**
 * The settings of a notification channel. Everything but the name goes into {@link #getVersion()}:
 * Android keeps a channel's sound, importance and vibration once it exists, so a change of them
 * needs a channel with a new id. The name may change in place.
 */
public class ChannelInfo {
    private final int mName;
    private final int mImportance;
    private final Uri mSound;
    private final boolean mSilent;
    private final boolean mVibrate;

    /**
     * @param name       string resource of the name the user sees in the system settings
     * @param importance one of the NotificationManager.IMPORTANCE_ constants
     * @param sound      the channel's sound; null for the system default sound, unless silent
     * @param silent     true for a channel without sound
     * @param vibrate    whether the channel vibrates
     */
    public ChannelInfo(@StringRes int name, int importance, @Nullable Uri sound, boolean silent, boolean vibrate) {
        mName = name;
        mImportance = importance;
        mSound = sound;
        mSilent = silent;
        mVibrate = vibrate;
    }

    @StringRes
    public int getName() {
        return mName;
    }

    public int getImportance() {
        return mImportance;
    }

    @Nullable
    public Uri getSound() {
        return mSound;
    }

    public boolean isSilent() {
        return mSilent;
    }

    public boolean shouldVibrate() {
        return mVibrate;
    }

    /**
     * A short hash of the settings that Android fixes at a channel's creation. It is the same on
     * every run for the same settings (String.hashCode is specified), so channel ids derived from
     * it survive restarts.
     */
    public String getVersion() {
        String settings = String.format(Locale.ROOT, "%d|%s|%b|%b", mImportance, mSound, mSilent, mVibrate);
        return Integer.toHexString(settings.hashCode());
    }
}
