package molo.registration;

import android.view.View;

/**
 * "OK" on the give-up-reset question: stops the resend countdown and leaves the reset screen.
 */
final class GiveUpConfirmListener implements View.OnClickListener {
	final ForgetPasswordActivity activity;

	GiveUpConfirmListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.resultDialog.dismiss();
		// A null token removes all pending callbacks and messages, so the countdown cannot fire
		// after finish.
		activity.handler.removeCallbacksAndMessages(null);
		activity.activity.finish();
	}
}
