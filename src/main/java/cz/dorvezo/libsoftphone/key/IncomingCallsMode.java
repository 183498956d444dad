package cz.dorvezo.libsoftphone.key;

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
        if (!Types.toBool(account.getString("enabled"), true)) {
            return OFF;
        }
        final String mode = account.getString("incomingCallsMode");
        return KEEP_AWAKE.equals(mode) || OFF.equals(mode) ? mode : PUSH;
    }

    public static boolean isAnyAccountKeepAwake() {
        return isAnyAccountInMode(KEEP_AWAKE);
    }

    public static boolean isAnyAccountPush() {
        return isAnyAccountInMode(PUSH);
    }

    /**
     * An account that is not off is in push or keep-awake mode.
     */
    public static boolean isIncomingCallsEnabled() {
        return isAnyAccountPush() || isAnyAccountKeepAwake();
    }

    private static boolean isAnyAccountInMode(String mode) {
        return Instance.Registration.getAccounts().stream().anyMatch(account -> mode.equals(getEffectiveIncomingCallsMode(account)));
    }
}
