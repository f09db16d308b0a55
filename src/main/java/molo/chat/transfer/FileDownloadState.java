/*
 * Ties one message to the FileDownloader2 fetching it; each construction calls
 * owner.registerSslScheme().
 */
package molo.chat.transfer;

import molo.DataStructure.MessageInfo;

public final class FileDownloadState {
	final FileDownloader2 owner;
	MessageInfo message;

    public FileDownloadState(FileDownloader2 owner, MessageInfo message) {
        this.owner = owner;
        this.message = message;
        owner.registerSslScheme();
    }
}
