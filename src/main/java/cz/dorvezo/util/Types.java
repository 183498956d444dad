package cz.dorvezo.util;

/**
 * Lenient conversions of loosely typed values (settings, stream attributes).
 */
public class Types {

    /**
     * @return the value as a boolean: a Boolean as it is, a number non-zero, a text "1"/"true"/"yes"
     *         or "0"/"false"/"no" (any case); {@code def} for null or anything else.
     */
    public static boolean toBool(Object value, boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value == null) {
            return def;
        }
        final String text = value.toString().trim();
        if ("1".equals(text) || "true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text)) {
            return true;
        }
        if ("0".equals(text) || "false".equalsIgnoreCase(text) || "no".equalsIgnoreCase(text)) {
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
