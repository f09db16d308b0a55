/*
 * Only dismisses the notifications screen's dialog; any selected sound index is kept but not
 * posted.
 */
package molo.setting;

import android.view.View;

final class NotificationsDialogDismissListener implements View.OnClickListener {
	
	final SettingsNotificationsActivity	activity;
	
	NotificationsDialogDismissListener(final SettingsNotificationsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.dialog.dismiss();
	}
}
