/*
 * Download callback for one chunk, identified by slot and offset. On success it reports the chunk
 * to updateManager.onChunkDone. On error it logs a name for the code and deletes the file.
 */
package molo.appc;

import android.util.Log;

import java.io.File;

import gs.molo.moloapp.download.callback.DownloadCallback;

final class DownloadErrorCallback extends DownloadCallback
{
    final FileTransferManager owner;
    final int slot;
    final long offset;
    final File file;

    DownloadErrorCallback(FileTransferManager owner, int slot, long offset, File file)
    {
        this.owner = owner;
        this.slot = slot;
        this.offset = offset;
        this.file = file;
    }

    @Override
    public final void onError(int id)
    {
        String s;
        s = "";
        // Codes 33 to 36 have names; any other code logs an empty name.
        switch(id) {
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
        Log.d("debug", (new StringBuilder("errorMsg:")).append(String.valueOf(s)).toString());
        // Errors are only logged and the file removed; nothing is reported to updateManager on
        // this path.
        if(file.exists())
        {
            file.delete();
        }
    }

    @Override
    public final void onSuccess(String s)
    {
        // slot and offset are passed on exactly as given at construction.
        OfflineService.instance.updateManager.onChunkDone(slot, offset);
    }
}
