package molo.DataStructure.chat;

/**
 * A photo paste: the image iconST of the user molokey, shown at width by height.
 */
public class MsgPhotoPasteInfo extends MsgExtraInfo {
    public String molokey;
    public long iconST;
    /**
     * These are the paste's own display size, apart from MessageInfo.width and height.
     */
    public int width;
    public int height;
}
