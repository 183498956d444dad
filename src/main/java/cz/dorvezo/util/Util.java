package cz.dorvezo.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.ArrayList;

/**
 * Assorted device and system helpers.
 */
public class Util {

    private static final Log LOG = new Log(Util.class);

    /**
     * @return {@code true} on an Android emulator (by the build fingerprint and model).
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.FINGERPRINT.contains("sdk_gphone")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }

    /**
     * Adds an address-book contact named {@code title} with the phone number {@code destination},
     * so a call-through call shows that name. A non-empty {@code message} goes to the contact's
     * note. Needs the contacts permissions; failures are only logged.
     */
    public static void createCallThroughContact(String title, String destination, String message) {
        final ContentResolver resolver = AndroidUtil.getContext().getContentResolver();
        try {
            final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // A raw contact without an account is a local, device-only contact.
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .build());
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, title)
                    .build());
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, destination)
                    .withValue(Phone.TYPE, Phone.TYPE_OTHER)
                    .build());
            if (!TextUtils.isEmpty(message)) {
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                        .withValue(Note.NOTE, message)
                        .build());
            }
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            LOG.fail("Could not create call-through contact", e);
        }
    }

    /**
     * Opens the system settings screen of this app.
     */
    public static void showAppSettings() {
        final Context context = AndroidUtil.getContext();
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", AndroidUtil.getApplicationId(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
