/*
 * When the sync dialog is cancelled, it dismisses the dialog and finishes the activity with result
 * code 1.
 */
package molo.registration;

import android.content.DialogInterface;

final class SyncCancelListener implements DialogInterface.OnCancelListener {
	final LoginSynchronizeActivity activity;

	SyncCancelListener(LoginSynchronizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		dialogInterface.dismiss();
		activity.activity.setResult(1);
		activity.activity.finish();
	}
}
