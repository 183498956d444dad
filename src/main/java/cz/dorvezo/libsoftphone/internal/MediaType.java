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
     * @return the kind for "image/...", "video/...", "audio/..." or "text/..."; UNKNOWN for any
     *         other type and for {@code null}.
     */
    public static MediaType fromMimeType(String mimeType) {
        if (mimeType == null) {
            return UNKNOWN;
        }
        final String type = mimeType.trim().toLowerCase(Locale.ROOT);
        if (type.startsWith("image/")) {
            return IMAGE;
        } else if (type.startsWith("video/")) {
            return VIDEO;
        } else if (type.startsWith("audio/")) {
            return AUDIO;
        } else if (type.startsWith("text/")) {
            return TEXT;
        }
        return UNKNOWN;
    }
}
