/*
 * An immutable value holding one meeting chat message. The meeting notification handler takes a
 * list of these and groups them by sender.
 */
package cz.dorvezo.softphone.chime.data;

/**
 * One chat message of a meeting: who sent it and its text.
 */
public final class ChimeChatMessage {
    /**
     * This id identifies the sender. Messages are grouped by this id, not by the display name,
     * which may repeat.
     */
    private final String mSenderAccountId;
    private final String mDisplayName;
    private final String mContent;

    public ChimeChatMessage(String senderAccountId, String displayName, String content) {
        mSenderAccountId = senderAccountId;
        mDisplayName = displayName;
        mContent = content;
    }

    public String getSenderAccountId() {
        return mSenderAccountId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getContent() {
        return mContent;
    }
}
