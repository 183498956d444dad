package cz.dorvezo.libsoftphone.contacts;

/**
 * Where a contact comes from.
 */
public enum ContactSource {
    /** The system address book (ContactsContract). */
    ADDRESS_BOOK
}
