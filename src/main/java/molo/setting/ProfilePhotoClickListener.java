/*
 * Builds the avatar menu before showing it. When getHeadCT() is nonzero, a third delete entry is
 * added; otherwise only the photo and album entries appear. Their indices 0, 1 and 2 match the
 * cases in ProfilePhotoDialogListener.
 */
package molo.setting;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;

final class ProfilePhotoClickListener implements View.OnClickListener {
	
	final SettingsProfileActivity	activity;
	
	ProfilePhotoClickListener(final SettingsProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		if (OfflineService.instance.getAppModel().settingsManager.getUserInfo().getHeadCT() != 0) {
			activity.avatarOptions = new String[] { activity.getString(R.string.talking_Photo), activity.getString(R.string.select_From_Album2), activity.getString(R.string.delete_Use_Img) };
		} else {
			activity.avatarOptions = new String[] { activity.getString(R.string.talking_Photo), activity.getString(R.string.select_From_Album2), };
		}
		activity.showAvatarOptions();
	}
}
