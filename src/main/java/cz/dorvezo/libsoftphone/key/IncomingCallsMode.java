package cz.dorvezo.libsoftphone.key;

import android.text.TextUtils;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.util.Types;

/**
 * How an account takes incoming calls: "push", "keepAwake" or "off". An enabled account without a
 * mode (or with an unknown one) uses push; a disabled account is off.
 */
public final class IncomingCallsMode {
    private static final String PUSH = "push";
    private static final String KEEP_AWAKE = "keepAwake";
    private static final String OFF = "off";

    private IncomingCallsMode() {
    }

    public static String getEffectiveIncomingCallsMode(AccountXml account) {
        if (account == null || !Types.toBool(account.getString("enabled"), true)) {
            return OFF;
        }
        final String mode = account.getString("incomingCallsMode");
        if (TextUtils.isEmpty(mode)) {
            return PUSH;
        }
        switch (mode) {
            case KEEP_AWAKE:
            case OFF:
                return mode;
            default:
                return PUSH;
        }
    }

    public static boolean isAnyAccountKeepAwake() {
        return isAnyAccountInMode(KEEP_AWAKE);
    }

    public static boolean isAnyAccountPush() {
        return isAnyAccountInMode(PUSH);
    }

    /**
     * @return {@code true} when some account takes incoming calls (its mode is not "off").
     */
    public static boolean isIncomingCallsEnabled() {
        for (AccountXml account : Instance.Registration.getAccounts()) {
            if (!OFF.equals(getEffectiveIncomingCallsMode(account))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAnyAccountInMode(String mode) {
        for (AccountXml account : Instance.Registration.getAccounts()) {
            if (mode.equals(getEffectiveIncomingCallsMode(account))) {
                return true;
            }
        }
        return false;
    }
}
