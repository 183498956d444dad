package cz.dorvezo.libsoftphone.event;

/**
 * The other side of a call or message: its address and the name it sent.
 */
public class RemoteUser {
    private final String mTransportUri;
    private final String mDisplayName;
    private String mAccountId;

    public RemoteUser(String transportUri, String displayName) {
        mTransportUri = transportUri;
        mDisplayName = displayName;
    }

    public String getTransportUri() {
        return mTransportUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    /**
     * @return a party with this user's address and name, matched against the event's account.
     */
    public StreamParty toStreamParty() {
        final StreamParty party = new StreamParty();
        party.setCurrentTransportUri(mTransportUri);
        party.displayName = mDisplayName;
        party.match(mAccountId);
        return party;
    }
}
