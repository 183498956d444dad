package cz.dorvezo.libsoftphone.account;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of one account as string values by key ("id", "title", "username", "selector", ...).
 */
public class AccountXml {
    private final Map<String, String> mValues = new LinkedHashMap<>();

    /**
     * @return the account's id, or {@code null} for an account not saved yet.
     */
    public String getId() {
        return getString("id");
    }

    public String getString(String key) {
        return mValues.get(key);
    }

    public AccountXml setString(String key, String value) {
        mValues.put(key, value);
        return this;
    }
}
