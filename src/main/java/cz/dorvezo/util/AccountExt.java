/*
 * Wraps the engine's saved AccountXml records in AccountInfo views and hands them out as streams
 * or optionals. Each lookup goes back to Instance.Registration, so results reflect the accounts
 * saved at the moment of the call. AccountInfo reads string properties with empty text treated as
 * absent, and decodes booleans through Types.toBool.
 */
package cz.dorvezo.util;

import android.text.TextUtils;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Read access to the saved accounts and their properties.
 */
public class AccountExt {

    public enum AccountFilter {
        All,
        /** Accounts whose "enabled" property is not off; a missing one counts as enabled. */
        Enabled
    }

    /**
     * Builds a new stream on each call, so it can be consumed once. All passes every account
     * through; Enabled keeps only those for which isEnabled is true.
     */
    public static Stream<AccountInfo> filterAccounts(AccountFilter filter) {
        return Instance.Registration.getAccounts().stream()
                .map(AccountInfo::new)
                .filter(info -> filter == AccountFilter.All || info.isEnabled());
    }

    /**
     * Empty when the registration has no account with that id.
     */
    public static Optional<AccountInfo> findAccount(String accountId) {
        return Optional.ofNullable(Instance.Registration.getAccount(accountId)).map(AccountInfo::new);
    }

    public static Optional<AccountInfo> findAccountOrDefault(String accountId) {
        final Optional<AccountInfo> account = findAccount(accountId);
        // The fallback runs only when the id finds nothing. If the default id also finds no
        // account, the result is still empty.
        return account.isPresent() ? account : findAccount(Instance.Registration.getDefaultAccountId());
    }

    public static class AccountInfo {
        private final AccountXml mAccount;

        AccountInfo(AccountXml account) {
            mAccount = account;
        }

        public String getId() {
            return mAccount.getId();
        }

        public Optional<String> getStringProp(String key) {
            final String value = mAccount.getString(key);
            // Null and "" both give empty, so callers never see an empty string.
            return TextUtils.isEmpty(value) ? Optional.empty() : Optional.of(value);
        }

        /**
         * @return empty for a value that is no boolean (toBool gives its default for it).
         */
        public Optional<Boolean> getBoolProp(String key) {
            final String value = mAccount.getString(key);
            final boolean bool = Types.toBool(value, false);
            // Example: "yes" decodes to false with default false and to true with default true.
            // The two differ, so the result is empty. "1" decodes to true both times, so it gives
            // Optional.of(true).
            return bool == Types.toBool(value, true) ? Optional.of(bool) : Optional.empty();
        }

        private boolean isEnabled() {
            // Unrecognised text such as "yes" also keeps the account enabled. Only "0" or "false"
            // in any case disables it.
            return Types.toBool(mAccount.getString("enabled"), true);
        }
    }
}
