package molo.DataStructure.chat;

/**
 * A shared location, in microdegrees, with its address.
 */
public class MsgLocationInfo extends MsgExtraInfo {
    /**
     * Example: 25.033964 degrees is stored as 25033964, and 180 degrees fits in an int.
     */
    public int latitude;
    public int longitude;
    public String address;
}
