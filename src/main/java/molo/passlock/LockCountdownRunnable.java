/*
 * Ticks once a second while PIN entry is locked, showing the text plus the seconds left; at zero
 * it resets errorCount and countdown to 10 and reattaches the pad's click listener.
 */
package molo.passlock;

import molo.appc.R;

final class LockCountdownRunnable implements Runnable {
	
	final InputPassActivtiy activity;
	
	LockCountdownRunnable(InputPassActivtiy activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.countdown <= 0) {
			activity.errorCount = 0;
			activity.countdown = 10;
			activity.gridView.setOnItemClickListener(activity.itemClickListener);
			activity.hintView.setText(activity.activity.getString(R.string.hint_NumberLock_Using));
			return;
		}
		activity.countdown--;
		activity.hintView.setText(activity.activity.getString(R.string.input_Password) + activity.countdown);
		activity.handler.postDelayed(this, 1000);
	}
}
