/*
 * Counts down the resend button once per second. While retryLimit is positive it shows the count,
 * posts itself again after 1000 ms and decrements the count. At zero it restores and re-enables
 * the button and resets retryLimit to 10.
 */
package molo.registration;

import molo.appc.R;

final class ResendCountdown implements Runnable {
	final InputPinActivity activity;

	ResendCountdown(InputPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.retryLimit > 0)
		{
			activity.resendButton.setText(String.format(
					activity.getString(R.string.hint_Resend_Newsletter), new Object[] { Integer.valueOf(activity.retryLimit) }));
				activity.handler.postDelayed(this, 1000L);
				activity.retryLimit--;
				activity.isVerified = true;
		} else {
			activity.resendButton.setText(R.string.btn_resendSMS);
			activity.resendButton.setEnabled(true);
			activity.retryLimit = 10;
			activity.isVerified = false;
		}
	}
}
