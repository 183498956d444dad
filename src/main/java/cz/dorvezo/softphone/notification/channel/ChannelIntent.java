package cz.dorvezo.softphone.notification.channel;

/**
 * What a notification channel is for (messages, incoming calls, ...). The channel behind an intent
 * may change its id whenever its {@link ChannelInfo} changes; {@link ChannelManager#getChannelIdFor}
 * gives the current one.
 */
public interface ChannelIntent {
    /**
     * The prefix of this intent's channel ids. It must be unique among all intents of the app.
     */
    String getKey();
}
