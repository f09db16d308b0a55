package molo.ser.chat;

import java.util.List;

/**
 * A section of the friend or member list as the expandable list shows it. Types: 0 the user, 1
 * new friends, 2 favourites, 3 groups, 4 friends, 5 official accounts, 6 a category. In the
 * friends section the contacts from phonebookStart on come from the phone book rather than the
 * friend list. arrowDown tells whether the section is expanded.
 */
public class ContactGroup extends ContactGroupBase {
    /**
     * Index into contacts: with 3, entries 0 to 2 are friends and the rest come from the phone
     * book.
     */
    public int phonebookStart;
    /**
     * Sections start expanded.
     */
    public boolean arrowDown = true;

    public ContactGroup(int type, String name, List contacts) {
        this.type = type;
        this.name = name;
        this.contacts = contacts;
    }
}
