/*
 * Download callback that, on failure, maps the error code to a name, deletes the partial file and
 * logs the name. On success it tells the service's updateManager that the file was saved.
 */
package molo.appc;

import android.util.Log;

import java.io.File;

import gs.molo.moloapp.download.callback.DownloadCallback;

final class ApkDeleteOnErrorCallback extends DownloadCallback
{
    final FileTransferManager owner;
    final File file;

    ApkDeleteOnErrorCallback(FileTransferManager owner, File file)
    {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void onError(int id)
    {
        // Codes outside 33 to 36 leave the name empty, so the log then reads just "ErrorMsg:".
        String s = "";
        switch(id) {
            default:
                break;

            case 33:
                s = "ERROR_LENGTH_WRONG";
                break;

            case 34:
                s = "ERROR_SD_NO_SPACE";
                break;

            case 35:
                s = "ERROR_REQUEST_DELAG";
                break;

            case 36:
                s = "ERROR_RESPONSE_FAILED";
                break;
        }
        // The file is deleted whatever the code, before the log line is written.
        if(file.exists())
        {
            file.delete();
        }
        Log.d("debug", (new StringBuilder("ErrorMsg:")).append(String.valueOf(s)).toString());
    }

    @Override
    public final void onSuccess(String s)
    {
        OfflineService.instance.updateManager.onFileSaved();
    }
}
