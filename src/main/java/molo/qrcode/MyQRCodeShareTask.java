/*
 * Closes the progress dialog, then opens a chooser to send the QRCode.jpg written by
 * MyQRCodeSaveTask to another app. The file is sent as a content URI under the package name plus
 * ".fileprovider" with a read grant, or on older systems as a plain file URI. It must run after
 * the save task so the file exists.
 */
package molo.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import gs.molo.moloapp.model.DataManager;

final class MyQRCodeShareTask implements Runnable {

	final MyQRCodeActivity activity;

	MyQRCodeShareTask(MyQRCodeActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void run() {

		activity.progressDialog.dismiss();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		File file = new File(DataManager.pictureDirectory + "QRCode.jpg");
		// From Android 7.0 a file: URI may not leave the app, so the file goes through the
		// FileProvider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
					activity.getPackageName() + ".fileprovider", file));
		} else {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		shareIntent.setType("image/*");
		activity.startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab"));
	}
}
