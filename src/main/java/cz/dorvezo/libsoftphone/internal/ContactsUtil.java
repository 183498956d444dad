package cz.dorvezo.libsoftphone.internal;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

/**
 * Address-book helpers.
 */
public final class ContactsUtil {
    private static final Log LOG = new Log(ContactsUtil.class);

    private ContactsUtil() {
    }

    /**
     * @param contactId the contact's _ID in the address book.
     * @return the contact's lookup URI as text, or {@code null} when there is no such contact or
     *         the address book cannot be read.
     */
    public static String getLookupUri(String contactId) {
        if (contactId == null || !AndroidUtil.hasContext()) {
            return null;
        }
        try {
            final Uri contentUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            final Uri lookupUri = ContactsContract.Contacts.getLookupUri(AndroidUtil.getContext().getContentResolver(), contentUri);
            return lookupUri == null ? null : lookupUri.toString();
        } catch (RuntimeException e) {
            // Covers a malformed id and a missing permission
            LOG.warning("No lookup URI for contact %s: %s", contactId, e.getMessage());
            return null;
        }
    }
}
