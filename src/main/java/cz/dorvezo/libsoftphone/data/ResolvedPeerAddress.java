package cz.dorvezo.libsoftphone.data;

import java.util.Locale;

/**
 * The user part of a peer address: {@code sip:alice@host;transport=tcp} gives {@code alice},
 * {@code tel:+420123;ext=1} gives {@code +420123}, a plain number stays as it is.
 */
public class ResolvedPeerAddress {
    private static final String[] SCHEMES = {"sip:", "sips:", "tel:"};

    private final String mAddress;

    public ResolvedPeerAddress(String address) {
        mAddress = address;
    }

    /**
     * @return the user part; an empty string for a {@code null} address.
     */
    public String get() {
        if (mAddress == null) {
            return "";
        }
        String address = mAddress.trim();
        // "Name" <sip:alice@host> carries the address in angle brackets
        final int open = address.indexOf('<');
        final int close = address.indexOf('>', open + 1);
        if (open >= 0 && close > open) {
            address = address.substring(open + 1, close).trim();
        }
        final String lower = address.toLowerCase(Locale.ROOT);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                address = address.substring(scheme.length());
                break;
            }
        }
        final int at = address.indexOf('@');
        if (at >= 0) {
            address = address.substring(0, at);
        }
        final int params = address.indexOf(';');
        if (params >= 0) {
            address = address.substring(0, params);
        }
        return address;
    }
}
