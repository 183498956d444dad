package cz.dorvezo.softphone.message.data;

import androidx.core.app.NotificationCompat;

import cz.dorvezo.libsoftphone.event.StreamParty;

/**
 * One conversation's child notification while it is being built: its inbox lines, title, text,
 * and how many of the unread messages it holds.
 */
public class NotificationGroup {
    private final NotificationCompat.InboxStyle mStyle;
    private final String mTitle;
    private final String mText;
    private final String mStreamKey;
    private final StreamParty mStreamParty;
    private int mCount = 1;

    /**
     * For meeting chat, streamKey is the sender's account id and party is null.
     */
    public NotificationGroup(NotificationCompat.InboxStyle style, String title, String text, String streamKey, StreamParty party) {
        mStyle = style;
        mTitle = title;
        mText = text;
        mStreamKey = streamKey;
        mStreamParty = party;
    }

    public NotificationCompat.InboxStyle getStyle() {
        return mStyle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getStreamKey() {
        return mStreamKey;
    }

    public StreamParty getStreamParty() {
        return mStreamParty;
    }

    public void incrementCount() {
        mCount++;
    }
}
