/*
 * Starts HTTPS file downloads for chat messages and tracks each request by the message's sendTime
 * so it can be cancelled. download builds the local path from the file payload, sends the request
 * with a DownloadCallback and records it. cancelDownload marks an id as cancelled and cancels its
 * request, and removeDownload drops only ids marked that way.
 */
package molo.chat.transfer;

import android.util.Log;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.download.BaseTask;
import gs.molo.moloapp.http.HttpRequester;
import gs.molo.moloapp.http.task.RequestTask;
import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.FileTransferManager;

public final class FileDownloader extends SslHttpClient {
    ConcurrentLinkedQueue cancelledIds;
    ConcurrentHashMap tasks;

    public FileDownloader() {
        cancelledIds = new ConcurrentLinkedQueue();
        tasks = new ConcurrentHashMap();
    }

    /**
     * The message's extraInfo must implement IFileMsgExtra, or the cast throws after onStart has
     * already fired. If SSL registration fails, onError is called without onStart.
     */
    public final void download(TransferListener listener, MessageInfo data) {
        if (!registerSslScheme()) {
            listener.onError(data);
        } else {
            DownloadTask task = new DownloadTask(this, listener, data);
            IFileMsgExtra avstar = (IFileMsgExtra) task.message.extraInfo;
            File file = new File(DataManager.deviceId + "person" + '/' + avstar.getDestinationDirectory() + '/'
                    + avstar.getFileName());
            MultipartBuilder requestBody = FileTransferManager.buildFileRequest(task.message, true);
            BaseTask rTask = HttpRequester.downloadFile(
                    new DownloadCallback(task, file),
                    "https://fileserver.example/file_get.php",
                    file.getPath(),
                    requestBody);
            task.owner.tasks.put(task.message.sendTime, rTask);
        }
    }

    /**
     * Cancelling the same id twice queues it twice, and each removeDownload call clears only one
     * occurrence.
     */
    public final void cancelDownload(long id) {
        synchronized (this) {
            if (this.tasks.get(id) != null) {
                this.cancelledIds.add(id);
                HttpRequester.cancelTask((RequestTask) this.tasks.get(id));
                Log.i("ChatHistoryActivity", "下載檔案取消:" + id);
            }
        }
    }

    public final void removeDownload(long id) {
        if (cancelledIds.contains(id)) {
            cancelledIds.remove(id);
            tasks.remove(id);
        }
    }
}
