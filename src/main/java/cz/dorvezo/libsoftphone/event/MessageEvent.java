package cz.dorvezo.libsoftphone.event;

import java.util.ArrayList;
import java.util.List;

/**
 * A message in a stream (conversation), with its text and attachments.
 */
public class MessageEvent {
    private final long mEventId;
    private final EventStream mStream;
    private final RemoteUser mRemoteUser;
    private final String mText;
    private final List<EventAttachment> mAttachments;
    private final Timestamp mTimestamp;

    public MessageEvent(long eventId, EventStream stream, RemoteUser remoteUser, String text,
                        List<EventAttachment> attachments, long timestampMs) {
        mEventId = eventId;
        mStream = stream;
        mRemoteUser = remoteUser;
        mText = text;
        mAttachments = attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
        mTimestamp = new Timestamp(timestampMs);
        if (remoteUser != null && stream != null) {
            remoteUser.setAccountId(stream.accountId);
        }
    }

    public long getEventId() {
        return mEventId;
    }

    public EventStream getStream() {
        return mStream;
    }

    public String getStreamKey() {
        return mStream.key;
    }

    /**
     * @return the account of the message's stream.
     */
    public String getAccountId() {
        return mStream.accountId;
    }

    /**
     * @param index index of the remote user; a message has one, at index 0.
     */
    public RemoteUser getRemoteUser(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("Remote user index " + index);
        }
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

    public Timestamp getTimestamp() {
        return mTimestamp;
    }
}
