package cz.dorvezo.libsoftphone.event;

import android.text.TextUtils;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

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
        if (remoteUser != null) {
            remoteUser.setAccountId(accountId);
        }
    }

    public long getEventId() {
        return mEventId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    /**
     * @return the account's "title", else its "username"; {@code null} for an unknown account or
     *         one with neither.
     */
    public String getAccountName() {
        final AccountXml account = Instance.Registration.getAccount(mAccountId);
        if (account == null) {
            return null;
        }
        final String title = account.getString("title");
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        final String username = account.getString("username");
        return TextUtils.isEmpty(username) ? null : username;
    }

    public RemoteUser getRemoteUser() {
        return mRemoteUser;
    }

    /**
     * @return the attribute's value, or {@code null} when it is not set.
     */
    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null) {
            mAttributes.remove(name);
        } else {
            mAttributes.put(name, value);
        }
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

    @Override
    public String toString() {
        return "CallEvent(" + mEventId + ")";
    }
}
