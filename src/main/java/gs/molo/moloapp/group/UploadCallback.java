/*
 * Receives the result of the group avatar upload. On error it logs the code, posts a failure toast
 * to the UI thread, deletes the task's file if it exists and refreshes the screen; on success it
 * posts UploadSuccessRunnable to the activity's handler.
 */
package gs.molo.moloapp.group;

import android.util.Log;

import gs.molo.moloapp.http.callback.HttpCallback;

import java.io.File;

/**
 * 編輯頭像上傳後處理
 *
 */
final class UploadCallback extends HttpCallback {
    final UploadGroupHeadTask task;
    final File file;

    UploadCallback(UploadGroupHeadTask task, File file) {
      this.task = task;
      this.file = file;
    }

    @Override
    public final void onError(int errorCode) {
      Log.d("debug", "upload error:" + errorCode);
      
      task.activity.runOnUiThread(new UploadErrorToast(this));

      if (this.file.exists()) this.file.delete();
      
      task.activity.refreshDisplay();
    }

    @Override
    public final void onSuccess(String imgUrl) {
      task.activity.handler.post(new UploadSuccessRunnable(this));
    }
  }
