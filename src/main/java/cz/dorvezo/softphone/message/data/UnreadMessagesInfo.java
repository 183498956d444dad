/*
 * Wraps the unread message list and counts its distinct conversations once, at construction. Later
 * calls read that fixed number even if the list changes.
 */
package cz.dorvezo.softphone.message.data;

import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.List;

/**
 * The unread messages, oldest first, and how many conversations (stream keys) they belong to.
 */
public class UnreadMessagesInfo {
    private final List<MessageEvent> mUnreadMessages;
    private final int mConversationCount;

    public UnreadMessagesInfo(List<MessageEvent> unreadMessages) {
        mUnreadMessages = unreadMessages;
        // Counts distinct stream keys. For example, messages on keys A, B, A give 2. An empty list
        // gives 0, so isOnlyOneConversationUnread is false for it.
        mConversationCount = (int) unreadMessages.stream().map(MessageEvent::getStreamKey).distinct().count();
    }

    public List<MessageEvent> getUnreadMessageList() {
        return mUnreadMessages;
    }

    public int getConversationCount() {
        return mConversationCount;
    }

    public boolean isOnlyOneConversationUnread() {
        return mConversationCount == 1;
    }
}
