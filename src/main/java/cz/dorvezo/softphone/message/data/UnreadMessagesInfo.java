package cz.dorvezo.softphone.message.data;

import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The unread messages, oldest first, and how many conversations (stream keys) they belong to.
 */
public class UnreadMessagesInfo {
    private final List<MessageEvent> mUnreadMessages;
    private final int mConversationCount;

    public UnreadMessagesInfo(List<MessageEvent> unreadMessages) {
        mUnreadMessages = Collections.unmodifiableList(new ArrayList<>(unreadMessages));
        Set<String> streamKeys = new HashSet<>();
        for (MessageEvent message : mUnreadMessages) {
            streamKeys.add(message.getStreamKey());
        }
        mConversationCount = streamKeys.size();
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
