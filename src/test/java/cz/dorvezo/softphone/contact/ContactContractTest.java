/*
 * Checks the intents built by ContactContract's EditContact and AddContact and how each reads an
 * activity result. The add contract is shown to put one address into the phone extra and another
 * into a SIP address data row.
 */
package cz.dorvezo.softphone.contact;

import static android.app.Activity.*;
import static org.junit.Assert.*;

import android.content.*;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;

import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ContactContractTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editContactIntentAndResult() {
        var edit = new ContactContract.EditContact();
        var i = edit.createIntent(context, new ContactId(ContactSource.ADDRESS_BOOK, "42"));
        assertEquals(Intent.ACTION_EDIT, i.getAction());
        // An address-book contact id "42" becomes the contacts content URI with "42" appended.
        assertEquals("content://com.android.contacts/contacts/42", i.getDataString());
        assertTrue(edit.parseResult(RESULT_OK, null));
        assertFalse(edit.parseResult(RESULT_CANCELED, null));
        // Only RESULT_OK counts as success. The result data is not needed: null and an empty
        // intent are both accepted.
        assertFalse(new ContactContract.AddContact().parseResult(RESULT_FIRST_USER, new Intent()));
    }

    @Test
    public void addContactPhoneOrSipRow() {
        var add = new ContactContract.AddContact();
        var phone = add.createIntent(context, "sip:+420123@host");
        assertEquals(Intent.ACTION_INSERT, phone.getAction());
        // "sip:+420123@host" goes into the phone extra unchanged, scheme included, and no data
        // rows are added.
        assertEquals("sip:+420123@host", phone.getStringExtra(Insert.PHONE));
        assertFalse(phone.hasExtra(Insert.DATA));

        var sip = add.createIntent(context, "alice@host");
        assertFalse(sip.hasExtra(Insert.PHONE));
        // For "alice@host" the extra is a list of ContentValues rows, and the first row carries
        // the SIP address with its MIME type.
        var row = sip.<ContentValues>getParcelableArrayListExtra(Insert.DATA).get(0);
        assertEquals(SipAddress.CONTENT_ITEM_TYPE, row.getAsString(Data.MIMETYPE));
        assertEquals("alice@host", row.getAsString(SipAddress.SIP_ADDRESS));
    }
}
