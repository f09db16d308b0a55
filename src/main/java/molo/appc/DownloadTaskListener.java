/*
 * Bridges one file transfer's events to the FileTransferManager's bookkeeping and to
 * updateManager. onStart registers the message in transferIndex, messageList, completedKeys and
 * pendingDownloads at 0, and progress updates the pending value and the message width. Response,
 * error and finish each cancel the download by send time and drop the key from completedKeys,
 * pendingDownloads and the same-name entries. Each then reports its own outcome to updateManager.
 */
package molo.appc;

import android.util.Log;

import molo.chat.transfer.TransferListener;
import molo.DataStructure.MessageInfo;

final class DownloadTaskListener implements TransferListener
{
    final FileTransferManager owner;
    final String key;
    final MessageInfo info;
    final String groupKey;

    DownloadTaskListener(FileTransferManager owner, String key, MessageInfo info, String groupKey)
    {
        this.owner = owner;
        this.key = key;
        this.info = info;
        this.groupKey = groupKey;
    }

    @Override
    public final void onResponse()
    {
        owner.fileDownloader.cancelDownload(info.sendTime);
        owner.completedKeys.remove(key);
        owner.pendingDownloads.remove(key);
        owner.removeBySameName(key);
        OfflineService.instance.updateManager.onFinished(groupKey, info);
    }

    @Override
    public final void onProgress(int width)
    {
        // The check keeps a late progress event from re-adding a key that a finish or error has
        // already removed.
        if (owner.pendingDownloads.containsKey(key))
            owner.pendingDownloads.put(key, width);
        // The progress value is stored in info.width, which the progress report carries.
        info.width = width;
        // Reports go out only while the key is still in completedKeys, that is, between onStart
        // and an end event.
        if (owner.completedKeys.containsKey(key))
        {
            OfflineService.instance.updateManager.onProgressUpdate(groupKey, info);
        }
    }

    @Override
    public final void onError(MessageInfo msgInfo)
    {
        // Uses the MessageInfo passed in here, not the one held in info.
        owner.fileDownloader.cancelDownload(msgInfo.sendTime);
        owner.completedKeys.remove(key);
        owner.removeBySameName(key);
        owner.pendingDownloads.remove(key);
        OfflineService.instance.updateManager.onErrorReported(groupKey, msgInfo);
    }

    @Override
    public final void onFinish()
    {
        Log.e("cancel", "cancel");
        owner.pendingDownloads.remove(key);
        owner.fileDownloader.cancelDownload(info.sendTime);
        owner.completedKeys.remove(key);
        owner.removeBySameName(key);
        OfflineService.instance.updateManager.cancelTask(info);
    }

    @Override
    public final void onStart()
    {
        owner.transferIndex.put(info.messageId, info);
        owner.messageList.add(info);
        owner.completedKeys.put(key, info);
        // Starting at 0 means the first progress event finds the key and overwrites it.
        owner.pendingDownloads.put(key, 0);
        OfflineService.instance.updateManager.onStart(info);
    }
}
