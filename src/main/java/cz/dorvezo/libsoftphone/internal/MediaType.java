package cz.dorvezo.libsoftphone.internal;

import java.util.Locale;

/**
 * Kind of media by its MIME type's top-level type.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    TEXT,
    UNKNOWN;

    /**
     * @return the kind named by the type's prefix ("image/..."); UNKNOWN for any other type or null.
     */
    public static MediaType fromMimeType(String mimeType) {
        for (MediaType type : values()) {
            if (mimeType != null && mimeType.startsWith(type.name().toLowerCase(Locale.ROOT) + "/")) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
