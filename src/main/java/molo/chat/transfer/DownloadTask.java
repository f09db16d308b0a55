/*
 * Holds one download's owner, listener and message. Creating it fires the listener's onStart at
 * once, before any request is made.
 */
package molo.chat.transfer;

import molo.DataStructure.MessageInfo;

public final class DownloadTask {
    final FileDownloader owner;
    TransferListener listener;
    MessageInfo message;

    public DownloadTask(FileDownloader owner, TransferListener listener, MessageInfo message) {
        this.owner = owner;
        this.listener = listener;
        this.message = message;
        this.listener.onStart();
    }
}
