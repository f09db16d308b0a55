package molo.DataStructure.chat;

/**
 * A voice recording; length is its duration.
 */
public class MsgVoiceInfo extends MsgBaseFileInfo {
    /**
     * The recording's duration, kept apart from the inherited fileSize of its file.
     */
    public int length;
}
