package molo.DataStructure.chat.iface;

/**
 * An attachment with a preview image beside its file: the picture's thumbnail or the video's
 * first frame, saved as a png under getPngName in the same folder.
 */
public interface MsgImgTypeInterface {
    /**
     * MsgPicInfo returns its name and MsgVideoInfo its thumbnailName. Either is null until set.
     */
    String getPngName();
}
