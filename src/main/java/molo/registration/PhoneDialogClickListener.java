/*
 * On a click it closes the activity's dialog. When no user is logged in it creates an
 * ApkDownloader. When logged in it finishes the activity with result code 4 and a notUpdate extra
 * set to true.
 */
package molo.registration;

import android.content.Intent;
import android.view.View;

import molo.appc.ApkDownloader;
import molo.appc.OfflineService;

final class PhoneDialogClickListener implements View.OnClickListener {
	final InputPhoneActivity activity;

	PhoneDialogClickListener(InputPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.dismiss();
		OfflineService service = OfflineService.instance;

		if (!OfflineService.getAppModel().loginHandler.isLoggedIn()) {
			new ApkDownloader(activity.activity);
		} else {
			Intent intent = new Intent();
			intent.putExtra("notUpdate", true);
			activity.activity.setResult(4, intent);
			activity.activity.finish();
		}
	}
}
