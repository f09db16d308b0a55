/*
 * Download callback that tracks a key in the sticker manager's pendingDownloads: start adds it at
 * 0, and success, error and cancel remove it. Errors also delete the partial file; only success
 * notifies updateManager.onDone.
 */
package molo.appc;

import java.io.File;

import gs.molo.moloapp.download.callback.DownloadCallback;

final class ProgressCleanupCallback extends DownloadCallback
{
    final FileTransferManager owner;
    final String key;
    final File file;

    ProgressCleanupCallback(FileTransferManager owner, String key, File file)
    {
        this.owner = owner;
        this.key = key;
        this.file = file;
    }

    /**
     * All three end paths use this, so the key is dropped however the download ends.
     */
    private static void removeKey(String s)
    {
        OfflineService.getAppModel().stickerManager.pendingDownloads.remove(s);
    }

    @Override
    public final void onStart()
    {
        OfflineService.getAppModel().stickerManager.pendingDownloads.put(key, Integer.valueOf(0));
    }

    @Override
    public final void onError(int id)
    {
        if(file.exists())
        {
            file.delete();
        }
        removeKey(key);
    }

    @Override
    public final void onSuccess(String updateInfo)
    {
        removeKey(key);
        OfflineService.instance.updateManager.onDone();
    }

    @Override
    public final void onCancel()
    {
        removeKey(key);
    }
}
