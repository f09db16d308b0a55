/*
 * On a confirm tap, shows the progress indicator and queues a SaveCropRunnable on the activity's
 * worker thread, so cropping and saving run off the UI thread.
 */
package molo.cropimage;

import android.view.View;

final class CropConfirmClickListener implements android.view.View.OnClickListener {

    CropConfirmClickListener(CropImageActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.showProgress();
        activity.workerHandler.post(new SaveCropRunnable(this));
    }

    final CropImageActivity activity;
}
