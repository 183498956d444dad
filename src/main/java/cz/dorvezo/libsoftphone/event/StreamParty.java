package cz.dorvezo.libsoftphone.event;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;

/**
 * The other party of a stream: its address, its name and, once matched, its address-book contact.
 */
public class StreamParty {
    public String displayName;
    /** The matched contact, or {@code null}. */
    public ContactId contactId;
    private String mCurrentTransportUri;
    private String mAccountId;

    public String getCurrentTransportUri() {
        return mCurrentTransportUri;
    }

    public void setCurrentTransportUri(String transportUri) {
        mCurrentTransportUri = transportUri;
    }

    public String getAccountId() {
        return mAccountId;
    }

    /**
     * Binds the party to the account and, when contacts may be read, looks the address's user part
     * up in the address book. A hit sets {@link #contactId} and {@link #displayName}.
     */
    public void match(String accountId) {
        mAccountId = accountId;
        if (!AndroidUtil.checkPermission(Manifest.permission.READ_CONTACTS)) {
            return;
        }
        final String number = new ResolvedPeerAddress(mCurrentTransportUri).get();
        final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        final String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        try (Cursor cursor = AndroidUtil.getContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contactId = new ContactId(ContactSource.ADDRESS_BOOK, cursor.getString(0));
                final String name = cursor.getString(1);
                if (!TextUtils.isEmpty(name)) {
                    displayName = name;
                }
            }
        }
    }
}
