package cz.dorvezo.libsoftphone.contacts;

/**
 * Identifies a contact within its source.
 */
public class ContactId {
    public final ContactSource source;
    /** Id in the source; for the address book the contact's _ID. */
    public final String id;

    public ContactId(ContactSource source, String id) {
        this.source = source;
        this.id = id;
    }
}
