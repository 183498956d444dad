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

    public static Stream<AccountInfo> filterAccounts(AccountFilter filter) {
        return Instance.Registration.getAccounts().stream()
                .map(AccountInfo::new)
                .filter(info -> filter == AccountFilter.All || info.isEnabled());
    }

    /**
     * @return the account of that id; empty for a null or unknown id.
     */
    public static Optional<AccountInfo> findAccount(String accountId) {
        if (accountId == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(Instance.Registration.getAccount(accountId)).map(AccountInfo::new);
    }

    /**
     * @return the account of that id, or the default account for a null or unknown id.
     */
    public static Optional<AccountInfo> findAccountOrDefault(String accountId) {
        final Optional<AccountInfo> account = findAccount(accountId);
        return account.isPresent() ? account : findAccount(Instance.Registration.getDefaultAccountId());
    }

    /**
     * One account's properties.
     */
    public static class AccountInfo {
        private final AccountXml mAccount;

        AccountInfo(AccountXml account) {
            mAccount = account;
        }

        public String getId() {
            return mAccount.getId();
        }

        /**
         * @return the property's value; empty when it is missing or empty.
         */
        public Optional<String> getStringProp(String key) {
            final String value = mAccount.getString(key);
            return TextUtils.isEmpty(value) ? Optional.empty() : Optional.of(value);
        }

        /**
         * @return true for "1" or "true", false for "0" or "false"; empty for anything else.
         */
        public Optional<Boolean> getBoolProp(String key) {
            final String value = mAccount.getString(key);
            if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
                return Optional.of(true);
            }
            if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
                return Optional.of(false);
            }
            return Optional.empty();
        }

        private boolean isEnabled() {
            return Types.toBool(mAccount.getString("enabled"), true);
        }
    }
}
