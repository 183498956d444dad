package cz.dorvezo.softphone.notification.channel;

/**
 * What a notification channel is for (messages, incoming calls, ...).
 */
public interface ChannelIntent {
    /**
     * The prefix of this intent's channel ids, unique among all intents of the app.
     */
    String getKey();
}
