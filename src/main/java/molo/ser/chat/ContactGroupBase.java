package molo.ser.chat;

import java.util.List;

/**
 * A section of a contact list: its type, title and contacts (ContactBase). A category section
 * also carries the category's id.
 */
public class ContactGroupBase {
    public int type;
    public String name;
    public List contacts;
    /**
     * Used only by category sections (type 6); the others leave it 0.
     */
    public int categoryId;
}
