package molo.registration;

import molo.gui.utils.dialog.DialogDismissListener;

/**
 * Confirm on the reset screen's message panel: closes it, and once the password is changed
 * (step 5) leaves the screen for the login.
 */
final class ResultDismissListener implements DialogDismissListener {
	final ForgetPasswordActivity activity;

	ResultDismissListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dialogDissmiss() {
		activity.resultDialog.dismiss();
		// Before step 5 the panel only shows a message and the screen stays.
		if (activity.step == 5) {
			activity.activity.finish();
		}
	}
}
