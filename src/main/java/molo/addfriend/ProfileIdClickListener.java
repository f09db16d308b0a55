/*
 * Opens the public-ID settings screen with request code 1 when the current user has no public ID
 * yet; once one is set, the click does nothing.
 */
package molo.addfriend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import molo.appc.OfflineService;
import molo.setting.SettingsProfileIDActivity;

/** 未设置公开ID时跳转到ID设置页 */
final class ProfileIdClickListener implements View.OnClickListener {

	final AddFriendByUserIdActivity activity;

	ProfileIdClickListener(AddFriendByUserIdActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(View arg0) {
		// TextUtils.isEmpty treats both null and an empty string as unset.
		if (TextUtils.isEmpty(OfflineService.appModel.settingsManager.getUserInfo().publicID)) {
			Intent intent = new Intent();
			intent.setClass(activity.self, SettingsProfileIDActivity.class);
			activity.self.startActivityForResult(intent, 1);
		}
	}

}
