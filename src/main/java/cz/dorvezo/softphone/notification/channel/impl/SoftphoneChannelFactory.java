/*
 * Builds the fixed ChannelInfo for each phone and messaging channel, which ChannelManager turns
 * into Android channels. Changing importance, sound, silence or vibration here changes the version
 * and so yields a new channel id.
 */
package cz.dorvezo.softphone.notification.channel.impl;

import android.app.NotificationManager;
import android.net.Uri;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.notification.channel.ChannelInfo;

/**
 * The settings of each {@link SoftphoneChannelIntent}'s channel.
 */
public class SoftphoneChannelFactory {

    /**
     * A null sound leaves the channel on the system default. Each distinct sound gives a different
     * version and therefore a separate channel.
     */
    public static ChannelInfo message(Uri sound) {
        return new ChannelInfo(R.string.channel_name_messages, NotificationManager.IMPORTANCE_HIGH, sound, false, true);
    }

    /**
     * Shares the message channel's name but is silent, so its version and channel id differ from
     * those of message(null).
     */
    public static ChannelInfo silentMessage() {
        return new ChannelInfo(R.string.channel_name_messages, NotificationManager.IMPORTANCE_HIGH, null, true, true);
    }

    /**
     * Low importance, silent and without vibration, so it appears without interrupting.
     */
    public static ChannelInfo info() {
        return new ChannelInfo(R.string.channel_name_info, NotificationManager.IMPORTANCE_LOW, null, true, false);
    }

    /**
     * The app rings by itself, so the incoming-call channel pops up without sound or vibration.
     */
    public static ChannelInfo callIncoming() {
        return new ChannelInfo(R.string.channel_name_call_incoming, NotificationManager.IMPORTANCE_HIGH, null, true, false);
    }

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
