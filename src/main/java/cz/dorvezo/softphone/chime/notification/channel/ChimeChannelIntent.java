package cz.dorvezo.softphone.chime.notification.channel;

import cz.dorvezo.softphone.notification.channel.ChannelIntent;

/**
 * The channels of meeting notifications. Keys are prefixed, so they never meet the keys of the
 * phone's channels.
 */
public enum ChimeChannelIntent implements ChannelIntent {
    Message;

    @Override
    public String getKey() {
        return "Chime" + name();
    }
}
