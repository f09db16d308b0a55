package molo.DataStructure.chat.iface;

/**
 * An attachment stored as a file: the file lies in the folder named after the sender's moloid
 * (getDestinationDirectory) under the name the upload server gave it (getFileName).
 */
public interface IFileMsgExtra {
    long getDestinationDirectory();

    long getFileName();

    /**
     * Lets the name be filled in once the upload server has given it.
     */
    void setFileName(long fileName);

    int getFileSize();
}
