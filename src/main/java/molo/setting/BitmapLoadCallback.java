package molo.setting;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.List;

import gs.molo.moloapp.image.BitmapCallback;

/**
 * Scales each loaded head image to size by size and, once the count reaches expectedBitmaps,
 * merges them into the shortcut icon.
 */
final class BitmapLoadCallback implements BitmapCallback {
    final CreateShortCutActivity activity;
    final int size;
    final List bitmaps;
    final List expectedBitmaps;
    final Bitmap source;

    BitmapLoadCallback(CreateShortCutActivity activity, int size, List bitmaps, List expectedBitmaps, Bitmap source) {
        this.activity = activity;
        this.size = size;
        this.bitmaps = bitmaps;
        this.expectedBitmaps = expectedBitmaps;
        this.source = source;
    }

    @Override
    public void onSourceReady() {
        // A null bitmap is not added, so the count never reaches the expected size and the
        // merged icon is not saved.
        if (source != null) {
            Matrix matrix = new Matrix();
            // Width and height are scaled separately, so non-square sources get stretched; for
            // example, 200x100 with size 50 gives factors 0.25 and 0.5.
            matrix.postScale((float)size / (float)source.getWidth(), (float)size / (float)source.getHeight());
            Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            bitmaps.add(newBitmap);
        }
        // Equality, not >=, so the images are shown once, exactly when the last expected one
        // arrives.
        if (bitmaps.size() == expectedBitmaps.size()){
            CreateShortCutActivity.saveMergedHeadIcon(activity, bitmaps);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale((float)size / (float) bitmap.getWidth(), (float)size / (float) bitmap.getHeight());
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmaps.add(newBitmap);
        }

        if (bitmaps.size() == expectedBitmaps.size()){
            CreateShortCutActivity.saveMergedHeadIcon(activity, bitmaps);
        }
    }
}
