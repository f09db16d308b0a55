package molo.DataStructure.chat;

import molo.DataStructure.chat.iface.MsgImgTypeInterface;

/**
 * A picture: the full image is the file, name and size describe its thumbnail, and width and
 * height are the picture's size in pixels.
 */
public class MsgPicInfo extends MsgBaseFileInfo implements MsgImgTypeInterface {
    /**
     * name and size describe the thumbnail png. The full image goes by fileName and fileSize.
     */
    public String name;
    public int size;
    public int width;
    public int height;

    @Override
    public String getPngName() {
        return name;
    }
}
