package cz.dorvezo.libsoftphone.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A conversation of one account with one address, with its attributes ("notify", "vibrate",
 * "notification"). There is one stream per account and address, kept in memory.
 */
public class EventStream {
    private static final Map<String, EventStream> sStreams = new HashMap<>();

    /** "accountId:transportUri". */
    public final String key;
    public final String accountId;
    public final StreamParty party;
    private final Map<String, String> mAttributes = new HashMap<>();

    private EventStream(String key, String accountId, StreamParty party) {
        this.key = key;
        this.accountId = accountId;
        this.party = party;
    }

    /**
     * @param party  party with its account (see {@link StreamParty#match}) and address.
     * @param create whether a missing stream is created.
     * @return the stream of the party's account and address; {@code null} when there is none and
     *         {@code create} is false.
     */
    public static EventStream getSingle(StreamParty party, boolean create) {
        final String accountId = party.getAccountId();
        final String key = (accountId == null ? "" : accountId) + ":"
                + (party.getCurrentTransportUri() == null ? "" : party.getCurrentTransportUri());
        EventStream stream = sStreams.get(key);
        if (stream == null && create) {
            stream = new EventStream(key, accountId, party);
            sStreams.put(key, stream);
        }
        return stream;
    }

    /**
     * @return the stream with that key, or {@code null}.
     */
    public static EventStream get(String key) {
        return sStreams.get(key);
    }

    /**
     * @return the attribute's value, or {@code null} when it is not set.
     */
    public Object getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null) {
            mAttributes.remove(name);
        } else {
            mAttributes.put(name, value);
        }
    }
}
