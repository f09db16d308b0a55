/*
 * Runnable posted on the UI thread after a failed avatar upload; it shows a short toast with the
 * upload error string, reached through the callback's task and its activity.
 */
package gs.molo.moloapp.group;

import android.widget.Toast;

import molo.appc.R;

/**
 * 上傳圖片失敗
 *
 */
    final class UploadErrorToast implements Runnable {
	    final UploadCallback callback;

	    UploadErrorToast(UploadCallback callback) {
	      this.callback = callback;
	    }

	    @Override
	    public final void run() {
	        Toast.makeText(callback.task.activity.activity, 
	                        callback.task.activity.getString(R.string.error_upload_group_head), 
	                        Toast.LENGTH_SHORT).show();
      }
}
