package molo.qrcode;

import android.graphics.Bitmap;
import android.view.View;

import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.io.FileOutputStream;

import molo.appc.R;

/**
 * Writes a freshly generated code to QRCode.jpg in the picture directory and asks the media
 * scanner to index it. It shows the saved path only if writing succeeded.
 */
final class MyQRCodeSaveClickListener implements View.OnClickListener {

	final MyQRCodeActivity activity;

	MyQRCodeSaveClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String mFolderStr = DataManager.pictureDirectory;
		File mPhoto = new File(DataManager.pictureDirectory);
		if (!mPhoto.exists()) {
			mPhoto.mkdir();
		}

		// The path is built by plain concatenation, so pictureDirectory is expected to end with a
		// separator.
		String picFile = mFolderStr + "QRCode.jpg";

		try {
			FileOutputStream out = new FileOutputStream(picFile);
			activity.generateQRCodeBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			activity.shareHelper.scan(picFile, "image/jpeg");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		activity.popupView.setTitle(activity.getString(R.string.QRcode_Save_In));
		activity.popupView.setMessage(picFile);
		activity.dialog.setContentView(activity.popupView.getPanel());
		activity.dialog.setCancelable(false);
		activity.dialog.show();
	}
}
