package molo.DataStructure.chat;

/**
 * Any other file; realName is the name the sender's file had.
 */
public class MsgFileInfo extends MsgBaseFileInfo {
    /**
     * Only the name that is shown; the stored file goes by the numeric fileName.
     */
    public String realName;
}
