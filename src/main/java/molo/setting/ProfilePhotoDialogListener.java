/*
 * Acts on the avatar menu choice. Choice 0 launches the camera to write into the file at
 * AppConfig.avatarKey, and 1 opens the gallery screen with Type 11. Choice 2 shows progress and
 * calls cancelResetHead without launching anything.
 */
package molo.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import molo.appc.OfflineService;
import molo.a.util.AppConfig;
import molo.gallery.MultimediaDetailActivity;

final class ProfilePhotoDialogListener implements DialogInterface.OnClickListener {
	
	final SettingsProfileActivity	activity;
	
	ProfilePhotoDialogListener(final SettingsProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Activity source;
		Intent intent;
		int requestCode;
		switch (which) {
			case 0:
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				if (Build.VERSION.SDK_INT >= 24) {
					intent.putExtra("output", FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", new File(AppConfig.avatarKey)));
				} else {
					intent.putExtra("output", Uri.fromFile(new File(AppConfig.avatarKey)));
				}
				source = activity.activity;
				requestCode = 7;
				break;
			case 1:
				intent = new Intent();
				intent.setClass(activity.activity, MultimediaDetailActivity.class);
				intent.putExtra("Type", 11);
				source = activity.activity;
				requestCode = 1;
				break;
			case 2:
				activity.showProgress();
				OfflineService.instance.getAppModel().settingsManager.cancelResetHead();
				return;
			default:
				return;
		}
		// Only the two launching cases reach this line; request code 7 marks the camera and 1 the
		// gallery.
		source.startActivityForResult(intent, requestCode);
	}
}
