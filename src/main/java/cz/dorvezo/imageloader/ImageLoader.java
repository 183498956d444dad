package cz.dorvezo.imageloader;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import cz.dorvezo.libsoftphone.event.StreamParty;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

/**
 * Loads the pictures of conversation parties.
 */
public class ImageLoader {

    private final Context mContext;

    private ImageLoader(Context context) {
        mContext = context;
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Hands the address-book photo of the party's contact to {@code callback} at once, or
     * {@code null} when there is none.
     */
    public void loadNotificationAvatar(StreamParty party, boolean preferHighRes, Consumer<Bitmap> callback) {
        callback.accept(loadContactPhoto(party, preferHighRes));
    }

    private Bitmap loadContactPhoto(StreamParty party, boolean preferHighRes) {
        if (party.contactId == null) {
            return null;
        }
        try {
            final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(party.contactId.id));
            try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), contactUri, preferHighRes)) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
