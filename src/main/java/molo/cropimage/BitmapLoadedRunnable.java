package molo.cropimage;

import android.view.View;

/**
 * Back on the main thread after the decode: shows the picture in the crop view with the caller's
 * proportion and output size, or answers 97 (nothing cropped) when it could not be decoded.
 */
final class BitmapLoadedRunnable implements Runnable
{
    final LoadBitmapRunnable loader;

    BitmapLoadedRunnable(LoadBitmapRunnable loader)
    {
        this.loader = loader;
    }

    public final void run()
    {
        CropImageActivity activity = loader.activity;
        // Runs before the null check, so the display is refreshed on failure too.
        activity.refreshDisplay();
        if (activity.croppedBitmap == null) {
            activity.setResult(97);
            activity.finish();
            return;
        }
        activity.cropView.setCropBitmap(activity.croppedBitmap, activity.proportionWidth, activity.proportionHeight,
                activity.outputWidth, activity.outputHeight);
        // The view becomes visible only once it holds a picture.
        activity.cropView.setVisibility(View.VISIBLE);
    }
}
