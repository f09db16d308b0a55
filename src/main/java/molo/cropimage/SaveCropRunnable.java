/*
 * Runs on the crop worker thread after confirm. It takes the cropped bitmap from the crop view and
 * writes it to crop.png through saveTempBitmap. An ordinary crop returns that path with result 99.
 * For cropType 2 it scales crop.png to 240×240 into a paste-image file, deletes crop.png and hands
 * the new file to the sticker manager. A null crop returns 97, and the activity finishes in every
 * case.
 */
package molo.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import gs.molo.moloapp.os.FileUtils;

import java.io.File;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.graphics.BitmapScaler;

final class SaveCropRunnable implements Runnable {

    public final void run()
    {
        Bitmap cropedBitmap = clickListener.activity.cropView.getCroppedImage();
        Intent intent;
        if (cropedBitmap != null) {
            String filePath = CropImageActivity.saveTempBitmap(cropedBitmap);
            cropedBitmap.recycle();
            if (clickListener.activity.cropType == 2) {
                // This is the same crop.png path that saveTempBitmap wrote, used here as the
                // source for scaling.
                String path = Environment.getExternalStorageDirectory() + "/crop.png";
                filePath = FileUtils.getPhotoPasteImagePath(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey(), System.currentTimeMillis());
                File file = new File(filePath);
                File oldFile = new File(path);
                // This branch sets no result, so unless one was set earlier the caller receives
                // the default canceled result.
                BitmapScaler.scaleAndSave(oldFile, file, 240, 240);
                AppUtils.deleteFile(oldFile);
                OfflineService.appModel.stickerManager.requestPasteImages(file);
            }
            else {
                intent = new Intent();
                intent.putExtra("pic", filePath);
                clickListener.activity.setResult(99, intent);
            }
        } else {
            intent = new Intent();
            clickListener.activity.setResult(97, intent);
        }
        clickListener.activity.finish();
    }

    SaveCropRunnable(CropConfirmClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    final CropConfirmClickListener clickListener;
}
