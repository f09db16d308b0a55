/*
 * State callback for a download task keyed by taskId. Both start and stop drop the key from the
 * file transfer manager's pendingDownloads. Start also deletes the file and asks updateManager to
 * retry after 1000 ms, while stop cancels updateManager.
 */
package molo.appc;

import java.io.File;

import molo.upload.listener.StateCallback;

final class DownloadDoneCallback implements StateCallback
{
    final FileTransferManager owner;
    final long taskId;
    final File file;

    DownloadDoneCallback(FileTransferManager owner, long taskId, File file)
    {
        this.owner = owner;
        this.taskId = taskId;
        this.file = file;
    }

    @Override
    public final void onStart()
    {
        OfflineService.getAppModel();
        // The key repeats the id around an underscore: taskId 42 gives "42_42".
        OfflineService.getAppModel().fileTransferManager.pendingDownloads.remove((new StringBuilder()).append(taskId).append("_").append(taskId).toString());
        if(file.exists())
            file.delete();
        OfflineService.instance.updateManager.retryAfter(1000);
    }

    @Override
    public final void onStop()
    {
        OfflineService.getAppModel();
        OfflineService.getAppModel().fileTransferManager.pendingDownloads.remove((new StringBuilder()).append(taskId).append("_").append(taskId).toString());
        OfflineService.instance.updateManager.cancel();
    }
}
