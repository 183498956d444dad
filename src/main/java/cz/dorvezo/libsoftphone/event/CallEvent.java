package cz.dorvezo.libsoftphone.event;

import cz.dorvezo.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A call of one account with a remote user. Two call events are equal when their event ids are.
 */
public class CallEvent {
    private final long mEventId;
    private final String mAccountId;
    private final RemoteUser mRemoteUser;
    private final Timestamp mTimestamp;
    /** SIP header values and the like, e.g. "Diversion". */
    private final Map<String, String> mAttributes = new HashMap<>();

    public CallEvent(long eventId, String accountId, RemoteUser remoteUser, long timestampMs) {
        mEventId = eventId;
        mAccountId = accountId;
        mRemoteUser = remoteUser;
        mTimestamp = new Timestamp(timestampMs);
        remoteUser.setAccountId(accountId);
    }

    public long getEventId() {
        return mEventId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAccountName() {
        return AccountUtil.getAccountName(mAccountId).orElse(null);
    }

    public RemoteUser getRemoteUser() {
        return mRemoteUser;
    }

    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    public Timestamp getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CallEvent && ((CallEvent) o).mEventId == mEventId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEventId);
    }
}
