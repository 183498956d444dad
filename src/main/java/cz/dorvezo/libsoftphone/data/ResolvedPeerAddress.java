package cz.dorvezo.libsoftphone.data;

/**
 * The user part of a peer address: {@code sip:alice@host;transport=tcp} gives {@code alice}.
 */
public class ResolvedPeerAddress {
    private final String mAddress;

    public ResolvedPeerAddress(String address) {
        mAddress = address;
    }

    public String get() {
        return mAddress.replaceFirst("^(?i)(sips?|tel):", "").split("[@;]", 2)[0];
    }
}
