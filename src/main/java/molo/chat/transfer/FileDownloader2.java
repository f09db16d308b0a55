/*
 * Starts an HTTPS download of a message's attached file into local storage unless the file is
 * already there or a download for it is pending. The target path and the pending key both come
 * from the message's IFileMsgExtra, and FileDownloadCallback deletes the file if the transfer is
 * cancelled or fails.
 */
package molo.chat.transfer;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.http.HttpRequester;

import java.io.File;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;

public final class FileDownloader2 extends SslHttpClient
{
    public void downloadFile(MessageInfo message)
    {
        // Built first, so registerSslScheme runs even when the checks below start no request.
        FileDownloadState state = new FileDownloadState(this, message);

        // Throws ClassCastException when the message's extraInfo is not an IFileMsgExtra.
        IFileMsgExtra extra = (IFileMsgExtra)state.message.extraInfo;

        // With destination directory "a" and file name 7 the target is deviceId + "person/a/7".
        File file = new File(DataManager.deviceId + "person/" + extra.getDestinationDirectory() + "/" + extra.getFileName());
        // An existing file counts as downloaded; otherwise the pending key, readTime and file name
        // joined by "_" (500 and 7 give "500_7"), must be absent.
        if (!file.exists())
        {
            OfflineService.getAppModel();
            // only start a download that is not already in progress
            if (OfflineService.getAppModel().fileTransferManager.pendingDownloads.get(state.message.readTime + "_" +  extra.getFileName()) == null)
            {
                MultipartBuilder requestBuilder = FileTransferManager.buildFileRequest(state.message, true);
                FileDownloadCallback callback = new FileDownloadCallback(state, file);
                HttpRequester.download(callback, "https://files.example/app/FileServerGet.php", file.getPath(), requestBuilder);
            }
        }
    }
}
