/*
 * Writes a freshly rendered code to QRCode.jpg in the picture directory and asks the media scanner
 * to index it. It then posts shareTask 100 ms later. That post happens even when writing failed,
 * so the share task still closes the progress dialog.
 */
package molo.qrcode;

import android.graphics.Bitmap;

import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.FileOutputStream;

final class MyQRCodeSaveTask implements Runnable {

	final MyQRCodeActivity activity;

	MyQRCodeSaveTask(MyQRCodeActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void run() {
		String mFolderStr = DataManager.pictureDirectory;
		File mPhoto = new File(DataManager.pictureDirectory);

		if (!mPhoto.exists()) {
			// Only the last path level is created; mkdir does not create missing parents.
			mPhoto.mkdir();
		}

		String picFile = mFolderStr + "QRCode.jpg";

		try {
			FileOutputStream out = new FileOutputStream(picFile);
			activity.generateQRCodeBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			activity.shareHelper.scan(picFile, "image/jpeg");
		}catch (Exception e) {
			e.printStackTrace();
		}

		activity.handler.postDelayed(activity.shareTask, 100);
	}
}
