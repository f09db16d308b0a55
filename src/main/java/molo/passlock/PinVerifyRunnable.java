/*
 * Joins the entered digits in tap order and compares them with savedPin; a match returns result
 * code 98 with the launching intent and finishes, while a mismatch shows the error images, clears
 * the input and counts the failure.
 */
package molo.passlock;

import molo.appc.R;

final class PinVerifyRunnable implements Runnable {
	
	final InputPassActivtiy activity;
	
	PinVerifyRunnable(InputPassActivtiy activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		for (Object digit : activity.enteredPin) {
			activity.typedPin += (String) digit;
		}
		if (activity.typedPin.equals(activity.savedPin)) {
			activity.activity.setResult(98, activity.activity.getIntent());
			activity.activity.finish();
			return;
		} else {
			activity.hintView.setText(activity.activity.getString(R.string.input_Password));
			activity.resultImage.setImageResource(R.drawable.btn_passresult_error);
			activity.pinImage.setImageResource(R.drawable.btn_pass_error);
			activity.enteredPin.clear();
			activity.errorCount++;
			// On the tenth failure the pad stops taking taps and the countdown starts, and the
			// countdown puts the listener back when it reaches zero.
			if (activity.errorCount >= 10) {
				activity.hintView.setText(activity.activity.getString(R.string.hint_NumberLock_Using_ErrorLimit));
				activity.gridView.setOnItemClickListener(null);
				activity.handler.post(activity.countdownRunnable);
			}
		}
		activity.typedPin = "";
	}
}
