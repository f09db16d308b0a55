/*
 * Only dismisses the profile-field dialog; the screen and its input stay as they were.
 */
package molo.setting;

import android.view.View;

final class NicknameDialogDismissListener implements View.OnClickListener {
	
	final SettingsProfileFieldActivity activity;
	
	NicknameDialogDismissListener(final SettingsProfileFieldActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.dialog.dismiss();
	}
}
