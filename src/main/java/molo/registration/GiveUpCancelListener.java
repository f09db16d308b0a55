package molo.registration;

import android.view.View;

/**
 * "Cancel" on the give-up-reset question: closes it and goes on with the password reset.
 */
final class GiveUpCancelListener implements View.OnClickListener {
	final ForgetPasswordActivity activity;

	GiveUpCancelListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Only the question closes; the handler is left running.
		activity.resultDialog.dismiss();
	}
}
