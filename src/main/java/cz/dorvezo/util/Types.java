package cz.dorvezo.util;

/**
 * Lenient conversions of loosely typed values (settings, stream attributes).
 */
public class Types {

    /**
     * @return the value as a boolean: "1"/"true" or "0"/"false" (any case); {@code def} for null or
     *         anything else.
     */
    public static boolean toBool(Object value, boolean def) {
        final String text = toString(value);
        if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("0".equals(text) || "false".equalsIgnoreCase(text)) {
            return false;
        }
        return def;
    }

    /**
     * @return the value's text, or {@code null} for null.
     */
    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
