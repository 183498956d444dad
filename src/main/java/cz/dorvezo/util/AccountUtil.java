/*
 * Static helpers that answer per-account questions by looking accounts up through AccountExt and
 * reading their string and boolean properties. When the account or property is absent, each lookup
 * falls back to a fixed default, such as false, an empty set or "full". Forwarding checks combine
 * three account-level rule pairs with the global forwarding setting from GuiContext. Incoming-call
 * mode queries pass straight through to IncomingCallsMode, and the account limit compares the
 * registered count with GuiContext's maximum.
 */
package cz.dorvezo.util;

import android.text.TextUtils;
import android.util.Pair;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.key.IncomingCallsMode;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AccountUtil {

    public static void deleteAllAccounts() {
        // Deletes each account returned by the All filter, with one delete call per account id.
        AccountExt.filterAccounts(AccountExt.AccountFilter.All).forEach(info -> Instance.Registration.deleteAccount(info.getId()));
    }

    public static Optional<String> getAccountName(String accountId) {
        // Uses the title property as the display name and falls back to username; the result is
        // empty if the account is missing or has neither.
        return AccountExt.findAccount(accountId).flatMap(info -> {
            final Optional<String> title = info.getStringProp("title");
            if(title.isPresent()) {
                return title;
            }
            return info.getStringProp("username");
        });
    }

    public static boolean isAccountForwardingEnabled(String accountId) {
        // An unknown account id yields false rather than an error.
        return AccountExt.findAccount(accountId).map(AccountUtil::isAccountForwardingEnabled).orElse(false);
    }

    public static Set<String> getAccountForwardingEnabled(String accountId) {
        // An unknown id gives a new empty set, so callers can iterate without a null check.
        return AccountExt.findAccount(accountId).map(AccountUtil::getAccountForwardingEnabled).orElseGet(HashSet::new);
    }

    public static boolean isAccountForwardingEnabled(AccountExt.AccountInfo info) {
        // True when at least one rule name is produced, including when only the global forwarding
        // setting is on.
        return !getAccountForwardingEnabled(info).isEmpty();
    }

    /**
     * Each pair names an enable flag and its number property; a rule counts only when its number
     * is present and its flag is true, and the flag name is collected. The global setting also
     * contributes "forwardingEnabled", and because the result is a set it appears once even if the
     * account rule matches too. Example: busy flag true with a busy number, and global off, gives
     * {forwardingBusyEnabled}.
     */
    public static Set<String> getAccountForwardingEnabled(AccountExt.AccountInfo info) {
        // Enabled account-level forwarding rules that have a number, plus the global forwarding setting
        return Stream.concat(Stream.of(
            new Pair<>("forwardingEnabled", "forwardingNumber"),
            new Pair<>("forwardingNoAnswerEnabled", "forwardingNoAnswerNumber"),
            new Pair<>("forwardingBusyEnabled", "forwardingBusyNumber")
        )
            .filter(p -> info.getStringProp(p.second).isPresent())
            .filter(p -> info.getBoolProp(p.first).orElse(false))
            .map(p -> p.first),
            Stream.of(GuiContext.instance().forwardingEnabled.get() && !TextUtils.isEmpty(GuiContext.instance().forwardingNumber.get())
                        ? "forwardingEnabled"
                        : null
            ).filter(Objects::nonNull)
        )
        .collect(Collectors.toSet());
    }

    public static boolean isAccountLevelDiversionHeaderEnabled(String accountId) {
        // A missing account and a missing property both read as false.
        return AccountExt.findAccount(accountId)
            .flatMap(accountInfo -> accountInfo.getBoolProp("allowDiversionHeader"))
            .orElse(false);
    }

    public static boolean isAutoAnswerEnabled(String accountId) {
        return AccountExt.findAccount(accountId)
            .flatMap(accountInfo -> accountInfo.getBoolProp("appInitiatedAutoAnswerEnabled"))
            .orElse(false);
    }

    public static boolean isAnyAccountKeepAwake() {
        return IncomingCallsMode.isAnyAccountKeepAwake();
    }

    public static boolean isAnyAccountPush() {
        return IncomingCallsMode.isAnyAccountPush();
    }

    public static boolean isIncomingCallsEnabled() {
        return IncomingCallsMode.isIncomingCallsEnabled();
    }

    public static String getEffectiveIncomingCallsMode(AccountXml accountXml) {
        return IncomingCallsMode.getEffectiveIncomingCallsMode(accountXml);
    }

    public static boolean isAnyAccountVideoEnabled() {
        // True if some enabled account has both videoCodecOrder and videoCodecOrder3G present;
        // only presence is checked, not the values.
        return AccountExt.filterAccounts(AccountExt.AccountFilter.Enabled)
                    .anyMatch(info ->
                                info.getStringProp("videoCodecOrder").isPresent() &&
                                info.getStringProp("videoCodecOrder3G").isPresent()
                    );
    }

    public static boolean isAddNewAccountAllowed() {
        // Strict less-than: with a maximum of 5 and 5 accounts registered, adding is refused.
        return Instance.Registration.getAccountCount() < GuiContext.instance().maxAccounts.get();
    }

    /**
     * Implemented in native code through JNI.
     */
    @JNI
    public static native AccountXml getAccountWithTemplateDefaults(String type);

    public static boolean isNotifyCallAnsweredElsewhereEnabled(String accountId) {
        // Looks the account up with findAccountOrDefault rather than findAccount; an absent
        // property still reads as false.
        return AccountExt.findAccountOrDefault(accountId)
            .flatMap(accountInfo -> accountInfo.getBoolProp("saveAndNotifyCallsAnsweredElseWhere"))
            .orElse(false);
    }

    public static String getMessagePreviewMode(String accountId) {
        return AccountExt.findAccount(accountId)
                .flatMap(accountInfo -> accountInfo.getStringProp("messagePreview"))
                .map(s -> {
                    // Any value other than none, sender or full, as well as a missing property or
                    // account, maps to full, so the result is one of these three strings.
                    switch (s) {
                        case "none": return "none";
                        case "sender": return "sender";
                        case "full": return "full";
                        default: return "full";
                    }
                })
                .orElse("full");
    }
}
