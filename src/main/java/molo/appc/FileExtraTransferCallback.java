/*
 * Listener for one message's file transfer, holding the owning manager, the message and its file
 * extra. onProgress stores the latest progress in the app model's pendingDownloads map and reports
 * it to the service's updateManager. onResponse and onError clear those progress entries and
 * report success or failure. Every callback except onProgress removes the message id from the
 * owner's fileSender, so the transfer is no longer tracked there.
 */
package molo.appc;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.chat.transfer.TransferListener;

final class FileExtraTransferCallback implements TransferListener {
    final FileTransferManager owner;
    final MessageInfo message;
    final IFileMsgExtra extra;

    FileExtraTransferCallback(FileTransferManager ftMng, MessageInfo msg, IFileMsgExtra ext) {
        owner = ftMng;
        message = msg;
        extra = ext;
    }

    // Drops the progress entries kept for the file (and its preview image for types 2 and 6).
    private void removeCachedFiles(MessageInfo msg) {
        byte type = msg.status;
        // Status 6 skips the switch and, like case 2, falls through to the image branch below; 3
        // and 4 remove only the file's entry; any other status leaves the map unchanged.
        if (type != 6) {
            switch (type) {
                case 2:
                    break;
                case 3:
                case 4:
                    // Keys are "u" + readTime + "_" + name; a readTime of 42 and a file named
                    // a.jpg give "u42_a.jpg", the same key that onProgress writes.
                    OfflineService.getAppModel().fileTransferManager.pendingDownloads.remove("u" + msg.readTime + "_" + extra.getFileName());
                    return;
                default:
                    return;
            }
        }
        // The cast needs extraInfo to implement MsgImgTypeInterface for statuses 2 and 6;
        // otherwise it throws ClassCastException.
        MsgImgTypeInterface image = (MsgImgTypeInterface) msg.extraInfo;
        OfflineService.getAppModel().fileTransferManager.pendingDownloads.remove("u" + msg.readTime + "_" + image.getPngName());
        OfflineService.getAppModel().fileTransferManager.pendingDownloads.remove("u" + msg.readTime + "_" + extra.getFileName());
    }

    @Override
    public final void onResponse() {
        owner.fileSender.remove(message.messageId);
        removeCachedFiles(message);
        OfflineService.instance.updateManager.notifyDownloaded(message);
    }

    @Override
    public final void onProgress(int progress) {
        OfflineService.getAppModel().fileTransferManager.pendingDownloads.put("u" + message.readTime + "_" + extra.getFileName(), progress);
        // The same progress value is passed as both arguments.
        OfflineService.instance.updateManager.notifyDownloadProgress(progress, progress);
    }

    @Override
    public final void onError(MessageInfo msg) {
        // Works on the message passed to the callback, not on the one stored at construction.
        removeCachedFiles(msg);
        owner.fileSender.remove(msg.messageId);
        OfflineService.instance.updateManager.notifyDownloadFailed("0");
    }

    @Override
    public final void onFinish() {
        owner.fileSender.remove(message.messageId);
        OfflineService.instance.updateManager.notifyChanged();
    }

    @Override
    public final void onStart() {
        owner.fileSender.remove(message.messageId);
    }
}
