package cz.dorvezo.libsoftphone.event;

import java.util.List;

/**
 * A message in a stream (conversation), with its text and attachments.
 */
public class MessageEvent {
    private final EventStream mStream;
    private final RemoteUser mRemoteUser;
    private final String mText;
    private final List<EventAttachment> mAttachments;

    public MessageEvent(EventStream stream, RemoteUser remoteUser, String text, List<EventAttachment> attachments) {
        mStream = stream;
        mRemoteUser = remoteUser;
        mText = text;
        mAttachments = attachments;
        remoteUser.setAccountId(stream.accountId);
    }

    public EventStream getStream() {
        return mStream;
    }

    public String getStreamKey() {
        return mStream.key;
    }

    public String getAccountId() {
        return mStream.accountId;
    }

    /**
     * A message has one remote user, at index 0.
     */
    public RemoteUser getRemoteUser(int index) {
        return mRemoteUser;
    }

    public String getText() {
        return mText;
    }

    public int getAttachmentCount() {
        return mAttachments.size();
    }

    public EventAttachment getAttachmentAt(int index) {
        return mAttachments.get(index);
    }
}
