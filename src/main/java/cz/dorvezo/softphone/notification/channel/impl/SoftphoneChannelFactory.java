package cz.dorvezo.softphone.notification.channel.impl;

import android.app.NotificationManager;
import android.net.Uri;

import androidx.annotation.Nullable;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.notification.channel.ChannelInfo;

/**
 * The settings of each {@link SoftphoneChannelIntent}'s channel.
 */
public class SoftphoneChannelFactory {

    /**
     * Messages pop up, with the given sound (null: the system's notification sound).
     */
    public static ChannelInfo message(@Nullable Uri sound) {
        return new ChannelInfo(R.string.channel_name_messages, NotificationManager.IMPORTANCE_HIGH, sound, false, true);
    }

    /**
     * Messages with the "silent" text tone: no sound, still vibrating.
     */
    public static ChannelInfo silentMessage() {
        return new ChannelInfo(R.string.channel_name_messages, NotificationManager.IMPORTANCE_HIGH, null, true, true);
    }

    public static ChannelInfo info() {
        return new ChannelInfo(R.string.channel_name_info, NotificationManager.IMPORTANCE_LOW, null, true, false);
    }

    /**
     * The app rings by itself, so the incoming-call channel pops up without sound or vibration.
     */
    public static ChannelInfo callIncoming() {
        return new ChannelInfo(R.string.channel_name_call_incoming, NotificationManager.IMPORTANCE_HIGH, null, true, false);
    }

    /**
     * The ongoing-call notification stays quiet in the shade.
     */
    public static ChannelInfo callInProgress() {
        return new ChannelInfo(R.string.channel_name_call_in_progress, NotificationManager.IMPORTANCE_LOW, null, true, false);
    }

    public static ChannelInfo callMissed() {
        return new ChannelInfo(R.string.channel_name_call_missed, NotificationManager.IMPORTANCE_DEFAULT, null, false, true);
    }

    public static ChannelInfo callPush() {
        return new ChannelInfo(R.string.channel_name_call_push, NotificationManager.IMPORTANCE_HIGH, null, false, true);
    }

    public static ChannelInfo voiceMail() {
        return new ChannelInfo(R.string.channel_name_voicemail, NotificationManager.IMPORTANCE_DEFAULT, null, false, true);
    }
}
