package cz.dorvezo.softphone.notification.channel.impl;

import cz.dorvezo.softphone.notification.channel.ChannelIntent;

/**
 * The channels of the phone and messaging notifications. The constant's name is the key of its
 * channel ids.
 */
public enum SoftphoneChannelIntent implements ChannelIntent {
    Message,
    Info,
    CallIncoming,
    CallInProgress,
    CallMissed,
    CallPush,
    VoiceMail;

    @Override
    public String getKey() {
        return name();
    }
}
