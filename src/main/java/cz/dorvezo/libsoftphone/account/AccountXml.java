package cz.dorvezo.libsoftphone.account;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of one account as string values by key ("id", "title", "username", "selector", ...).
 */
public class AccountXml {
    private final Map<String, String> mValues = new LinkedHashMap<>();

    public AccountXml() {
    }

    /**
     * @return the account's id, or {@code null} for an account not saved yet.
     */
    public String getId() {
        return getString("id");
    }

    /**
     * @return the value, or {@code null} when it is absent.
     */
    public String getString(String key) {
        return mValues.get(key);
    }

    /**
     * Sets the value; {@code null} removes it.
     */
    public AccountXml setString(String key, String value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
        return this;
    }
}
