/*
 * Wraps the contacts app's edit and insert screens as activity result contracts, taking a contact
 * id or an address and returning whether the screen closed with RESULT_OK. Both contracts share
 * the default onResult.
 */
package cz.dorvezo.softphone.contact

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import androidx.activity.result.contract.ActivityResultContract
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress

interface ContactContract {
    /**
     * Success depends only on the result code; the returned intent is ignored.
     */
    fun onResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK

    class EditContact : ActivityResultContract<ContactId, Boolean>(), ContactContract {

        override fun createIntent(context: Context, input: ContactId): Intent {
            // Appends the numeric contact id to the contacts URI so ACTION_EDIT opens that
            // contact.
            val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, input.id.toLong())
            return Intent(Intent.ACTION_EDIT, uri)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = onResult(resultCode, intent)
    }

    class AddContact : ActivityResultContract<String, Boolean>(), ContactContract {
        override fun createIntent(context: Context, input: String): Intent {
            return Intent(Intent.ACTION_INSERT).apply {
                type = ContactsContract.Contacts.CONTENT_TYPE

                // If the resolved address passes as a global phone number, the raw input is
                // prefilled as a phone; otherwise it becomes a SIP address row.
                if (PhoneNumberUtils.isGlobalPhoneNumber(ResolvedPeerAddress(input).get())) {
                    putExtra(ContactsContract.Intents.Insert.PHONE, input)

                } else {
                    val values = ContentValues().apply {
                        put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE)
                        // The stored SIP text is the insert_sip_uri resource formatted with the
                        // input.
                        put(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, context.getString(R.string.insert_sip_uri, input))
                    }

                    // Insert.DATA expects a list of rows, here the single SIP row.
                    putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, arrayListOf(values))
                }
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = onResult(resultCode, intent)
    }
}
