package molo.DataStructure.chat;

/**
 * A contact card: the user's moloid, key, name, status and avatar time.
 */
public class MsgContactInfo extends MsgExtraInfo {
    /**
     * The card carries the user both as numeric moloID and as text moloKey.
     */
    public long moloID;
    public String moloKey;
    public String name;
    public String status;
    public long head;
}
