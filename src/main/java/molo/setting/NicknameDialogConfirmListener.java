/*
 * Dismisses the dialog first, then returns result code 3 to the launching activity and finishes
 * the screen.
 */
package molo.setting;

import android.view.View;

final class NicknameDialogConfirmListener implements View.OnClickListener {
	
	final SettingsProfileFieldActivity activity;
	
	NicknameDialogConfirmListener(final SettingsProfileFieldActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.dialog.dismiss();
		activity.context.setResult(3);
		activity.context.finish();
	}
}
