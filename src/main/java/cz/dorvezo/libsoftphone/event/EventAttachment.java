package cz.dorvezo.libsoftphone.event;

/**
 * A file attached to a message.
 */
public class EventAttachment {
    private final String mContentType;
    private final String mOriginalFilename;

    public EventAttachment(String contentType, String originalFilename) {
        mContentType = contentType;
        mOriginalFilename = originalFilename;
    }

    /** MIME type, e.g. "image/png". */
    public String getContentType() {
        return mContentType;
    }

    /** File name as sent, or {@code null}. */
    public String getOriginalFilename() {
        return mOriginalFilename;
    }
}
