package cz.dorvezo.libsoftphone.internal;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Address-book helpers.
 */
public final class ContactsUtil {
    private ContactsUtil() {
    }

    /**
     * @return the lookup URI of the contact with that _ID as text, or {@code null} when there is none.
     */
    public static String getLookupUri(String contactId) {
        final Uri contentUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        final Uri lookupUri = ContactsContract.Contacts.getLookupUri(AndroidUtil.getContext().getContentResolver(), contentUri);
        return lookupUri == null ? null : lookupUri.toString();
    }
}
