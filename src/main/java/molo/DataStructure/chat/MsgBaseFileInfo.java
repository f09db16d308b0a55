package molo.DataStructure.chat;

import molo.DataStructure.chat.iface.IFileMsgExtra;

/**
 * An attachment kept as a file: the sender's moloid names its folder and fileName its file.
 * isUploadComplete is set once the upload has finished, so a resend skips it.
 */
public class MsgBaseFileInfo extends MsgExtraInfo implements IFileMsgExtra {
    public long dir;
    /**
     * A number, not text. It is filled in through setFileName once the upload server gives it.
     */
    public long fileName;
    /**
     * An int, so the largest size it can hold is 2,147,483,647.
     */
    public int fileSize;
    public boolean isUploadComplete;

    @Override
    public long getDestinationDirectory() {
        return dir;
    }

    @Override
    public long getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(long fileName) {
        this.fileName = fileName;
    }

    @Override
    public int getFileSize() {
        return fileSize;
    }
}
