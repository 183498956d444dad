/*
 * Gives the single channel setting for meeting chat messages: high importance, the system default
 * sound (null and not silent), and vibration.
 */
package cz.dorvezo.softphone.chime.notification.channel;

import android.app.NotificationManager;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.notification.channel.ChannelInfo;

/**
 * The settings of each {@link ChimeChannelIntent}'s channel.
 */
public class ChimeChannelFactory {

    public static ChannelInfo chimeMessage() {
        return new ChannelInfo(R.string.channel_name_meeting_messages, NotificationManager.IMPORTANCE_HIGH, null, false, true);
    }
}
