/*
 * Plain holder for one BASE_CONTACT row, converted by BaseContactDao. contactID is a primitive
 * long primary key, so an object that was never given an id has key 0 rather than null. isFriend
 * is stored in the table as 0 or 1.
 */
package gs.molo.moloapp.database;

/**
 * Entity mapped to table "BASE_CONTACT": the phone book entries sent to the server to find
 * friends.
 */
public class BaseContact {

    private long contactID;
    private String name;
    private int countryCode;
    private long phoneNumber;
    /**
     * A byte, range -128 to 127. The DAO writes it with bindLong and reads it back through
     * getShort cast to byte.
     */
    private byte state;
    private boolean isFriend;

    public BaseContact() {
    }

    /**
     * Arguments follow the column order 0 to 5 used by BaseContactDao.readEntity.
     */
    public BaseContact(long contactID, String name, int countryCode, long phoneNumber, byte state, boolean isFriend) {
        this.contactID = contactID;
        this.name = name;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.state = state;
        this.isFriend = isFriend;
    }

    public long getContactID() {
        return contactID;
    }

    public void setContactID(long contactID) {
        this.contactID = contactID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

}
