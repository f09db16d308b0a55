/*
 * Handles the end of one download started by FileDownloader2; this class overrides only cancel and
 * error, and both delete the target file.
 */
package molo.chat.transfer;

import android.util.Log;

import java.io.File;

import gs.molo.moloapp.http.callback.HttpCallback;

final class FileDownloadCallback extends HttpCallback
{
    final FileDownloadState state;
	final File file;

	FileDownloadCallback(FileDownloadState state, File file)
	{
		this.state = state;
		this.file = file;
	}

	@Override
	public void onCancel()
	{
		// Deleting matters because FileDownloader2 skips any message whose file already exists, so
		// a leftover partial file would block a retry.
		this.file.delete();
	}

    @Override
    public void onError(int paramInt)
    {
        String errorMessage="";
        // Codes 33 to 36 get a log label; any other code logs an empty label and still deletes the
        // file.
        switch (paramInt)
        {
            case 33:
                errorMessage="ERROR_LENGTH_WRONG";
                break;
            case 34:
                errorMessage="ERROR_SD_NO_SPACE";
                break;
            case 35:
                errorMessage="ERROR_REQUEST_DELAG";
                break;
            case 36:
                errorMessage="ERROR_RESPONSE_FAILED";
                break;
        }
        Log.d("debug", "upload error:" + errorMessage);
        this.file.delete();
    }
}
