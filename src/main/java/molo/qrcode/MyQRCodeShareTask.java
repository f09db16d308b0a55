package molo.qrcode;

import android.content.Intent;
import android.net.Uri;

import gs.molo.moloapp.model.DataManager;

/**
 * Offers the saved QRCode.jpg to other apps through a send chooser. It relies on MyQRCodeSaveTask
 * having written the file.
 */
final class MyQRCodeShareTask implements Runnable {

	final MyQRCodeActivity activity;

	MyQRCodeShareTask(MyQRCodeActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void run() {

		activity.progressDialog.dismiss();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(DataManager.pictureDirectory + "QRCode.jpg"));
		shareIntent.setType("image/*");
		activity.startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab"));
	}
}
