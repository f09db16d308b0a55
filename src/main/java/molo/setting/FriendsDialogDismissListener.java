/*
 * Dismisses the friends screen's dialog and then starts the import through the activity, in that
 * order.
 */
package molo.setting;

import android.view.View;

final class FriendsDialogDismissListener implements View.OnClickListener {
	
	final SettingsFriendsActivity	activity;
	
	FriendsDialogDismissListener(final SettingsFriendsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.dialog.dismiss();
		activity.startImport();
	}
}
