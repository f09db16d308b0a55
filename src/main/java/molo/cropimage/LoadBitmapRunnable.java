/*
 * Runs on the crop worker thread. It decodes the image at path, scaled against the screen size,
 * into the activity's croppedBitmap, then posts BitmapLoadedRunnable to the main handler so the
 * follow-up runs on the UI thread.
 */
package molo.cropimage;

import molo.appc.OfflineService;

final class LoadBitmapRunnable implements Runnable
{

    public final void run()
    {
        activity.croppedBitmap = gs.molo.moloapp.image.BitmapUtils.decodeFileScaled(path, OfflineService.screenWidth, OfflineService.screenHeight);
        activity.mainHandler.post(new BitmapLoadedRunnable(this));
    }

    LoadBitmapRunnable(CropImageActivity cropImageActivity, String path)
    {
        activity = cropImageActivity;
        this.path = path;
    }

    final CropImageActivity activity;
    final String path;
}
