/*
 * Listener for one outgoing file message and its local path. onStart registers the message with
 * the chat manager's messageManager and the owner's transferIndex and reports it as sending.
 * onProgress stores progress on the message and refreshes an existing pendingDownloads entry.
 * onResponse saves the server copy of the message. onError and onFinish clean up after a failure
 * or cancel. onResponse, onError and onFinish all remove the message id from fileSender and
 * transferIndex, undoing what onStart set up.
 */
package molo.appc;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.ChatManager;

import java.util.Arrays;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.DataStructure.chat.iface.MsgImgTypeInterface;
import molo.chat.transfer.TransferListener;

final class FileTransferCallback implements TransferListener {
    final FileTransferManager owner;
    final MessageInfo message;
    final String path;

    FileTransferCallback(FileTransferManager ftMng, MessageInfo msg, String path) {
        owner = ftMng;
        message = msg;
        this.path = path;
    }

    // Drops the progress entries kept for the message's file (and its preview image for types 2 and 6).
    private static void removeCachedFiles(MessageInfo msg) {
        // This cast runs for every status, including those that return without using it, so
        // extraInfo must always implement IFileMsgExtra.
        IFileMsgExtra file = (IFileMsgExtra) msg.extraInfo;
        byte type = msg.status;
        if (type != 6) {
            switch (type) {
                case 2:
                    break;
                case 3:
                case 4:
                    OfflineService.getAppModel().fileTransferManager.pendingDownloads.remove("u" + msg.readTime + "_" + file.getFileName());
                    return;
                default:
                    return;
            }
        }
        MsgImgTypeInterface image = (MsgImgTypeInterface) msg.extraInfo;
        OfflineService.getAppModel().fileTransferManager.pendingDownloads.remove("u" + msg.readTime + "_" + image.getPngName());
        OfflineService.getAppModel().fileTransferManager.pendingDownloads.remove("u" + msg.readTime + "_" + file.getFileName());
    }

    @Override
    public final void onResponse() {
        // The message leaves the in-flight list before saveServerMessage persists it with the
        // uploaded path.
        OfflineService.getAppModel().chatManager.messageManager.remove(message);
        owner.fileSender.remove(message.messageId);
        removeCachedFiles(message);
        owner.transferIndex.remove(Long.valueOf(message.messageId));
        OfflineService.getAppModel().chatManager.saveServerMessage(message.messageId, path, message);
    }

    @Override
    public final void onProgress(int progress) {
        // Progress is stored in the message's width field, and notifyUploadProgress below receives
        // the message carrying it.
        message.width = progress;
        IFileMsgExtra file = (IFileMsgExtra) message.extraInfo;
        // Only an entry that already exists is updated, so uploads with no pending key never add
        // one to the map.
        if (owner.pendingDownloads.containsKey("u" + message.readTime + "_" + file.getFileName())) {
            OfflineService.getAppModel().fileTransferManager.pendingDownloads.put("u" + message.readTime + "_" + file.getFileName(), progress);
        }
        OfflineService.instance.updateManager.notifyUploadProgress(this.path, message);
    }

    @Override
    public final void onError(MessageInfo msg) {
        removeCachedFiles(msg);
        owner.fileSender.remove(msg.messageId);
        owner.transferIndex.remove(Long.valueOf(msg.messageId));
        ChatManager manager = OfflineService.getAppModel().chatManager;
        // The stored message must exist: synchronizing on a null result throws
        // NullPointerException.
        BaseMessage baseMessage = manager.getMessageByMsgId(msg.messageId);
        synchronized (baseMessage) {
            // 600000 ms is ten minutes. A message sent at time t that fails at t + 11 minutes gets
            // status 0. One that fails at t + 5 minutes keeps its status.
            if (System.currentTimeMillis() - baseMessage.getSendTime() > 600000L) {
                baseMessage.setStatus((byte) 0);
            }
        }
        // Written back even when the status was left unchanged, then the failure is reported.
        manager.updateMessages(Arrays.asList(new BaseMessage[]{baseMessage}));
        OfflineService.instance.updateManager.notifySendFailed();
    }

    @Override
    public final void onFinish() {
        owner.fileSender.remove(message.messageId);
        owner.transferIndex.remove(Long.valueOf(message.messageId));
        // The message row is deleted from the local database, not only from the in-memory indexes.
        OfflineService.appModel.chatManager.database.deleteMessage(message.messageId);
        OfflineService.instance.updateManager.notifyChanged();
    }

    @Override
    public final void onStart() {
        OfflineService.appModel.chatManager.messageManager.add(message);
        owner.transferIndex.put(message.messageId, message);
        OfflineService.instance.updateManager.notifySending(message);
    }
}
