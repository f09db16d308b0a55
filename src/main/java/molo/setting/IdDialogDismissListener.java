/*
 * Button handler that only dismisses the profile-ID dialog, which leaves the entered ID unsent and
 * the screen open.
 */
package molo.setting;

import android.view.View;

final class IdDialogDismissListener implements View.OnClickListener {
	
	final SettingsProfileIDActivity	activity;
	
	IdDialogDismissListener(final SettingsProfileIDActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.dialog.dismiss();
	}
}
