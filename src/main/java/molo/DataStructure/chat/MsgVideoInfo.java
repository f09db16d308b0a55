package molo.DataStructure.chat;

import molo.DataStructure.chat.iface.MsgImgTypeInterface;

/**
 * A video: the video is the file, thumbnailName and thumbnailSize describe its preview frame,
 * realName is the name the sender's file had.
 */
public class MsgVideoInfo extends MsgBaseFileInfo implements MsgImgTypeInterface {
    /**
     * getPngName returns this, so the preview png shares the video's folder but has its own name.
     * It stays null until set.
     */
    public String thumbnailName;
    public int thumbnailSize;
    public String realName;
    public int width;
    public int height;

    @Override
    public String getPngName() {
        return thumbnailName;
    }

    public void setPngName(String pngName) {
        this.thumbnailName = pngName;
    }
}
