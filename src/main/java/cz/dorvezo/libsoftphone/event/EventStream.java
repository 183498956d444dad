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
     * @return the stream of the party's account and address; {@code null} when there is none and
     *         {@code create} is false.
     */
    public static EventStream getSingle(StreamParty party, boolean create) {
        final String key = party.getAccountId() + ":" + party.getCurrentTransportUri();
        if (create) {
            sStreams.putIfAbsent(key, new EventStream(key, party.getAccountId(), party));
        }
        return sStreams.get(key);
    }

    public static EventStream get(String key) {
        return sStreams.get(key);
    }

    public Object getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }
}
