/*
 * Relays one HTTP download's events to the DownloadTask's listener. When the download fails or is
 * cancelled, it deletes the target file if it exists.
 */
package molo.chat.transfer;

import android.util.Log;

import java.io.File;

import gs.molo.moloapp.http.callback.HttpCallback;

final class DownloadCallback extends HttpCallback {
    final DownloadTask task;
    final File file;

    DownloadCallback(DownloadTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public final void onError(int errCode) {
        // Codes 33 to 36 are only logged by name. Every code, listed or not, then deletes the file
        // and reports the task's message as failed.
        switch (errCode) {
            case 33:
                Log.e("debug", "onError...ERROR_LENGTH_WRONG");
                break;
            case 34:
                Log.e("debug", "onError...ERROR_SD_NO_SPACE");
                break;
            case 35:
                Log.e("debug", "onError...ERROR_REQUEST_DELAG");
                break;
            case 36:
                Log.e("debug", "onError...ERROR_RESPONSE_FAILED");
                break;
        }
        if (this.file.exists()) {
            this.file.delete();
        }
        task.listener.onError(task.message);
    }

    @Override
    public final void onSuccess(String response) {
        task.listener.onResponse();
    }

    @Override
    public final void onCancel() {
        if (this.file.exists()) {
            this.file.delete();
        }
        this.task.listener.onFinish();
        Log.e("data.sendTime", String.valueOf(this.task.message.sendTime));
    }

    @Override
    public final void onProgress(int pct) {
        task.listener.onProgress(pct);
    }

}
