/*
 * Runs each time four digits are entered on the setup pad. The first run stores them in firstPin
 * and asks for confirmation. A later run compares the new entry with firstPin. On a match it saves
 * the PIN to preferences and puts it in DataManager.pendingQrCode, which the unlock screen reads
 * as its saved PIN, then finishes. On a mismatch it shows the error state.
 */
package molo.passlock;

import android.widget.Toast;

import gs.molo.moloapp.model.DataManager;

import java.util.Iterator;

import molo.appc.R;
import molo.a.util.AppUtils;

final class RegistConfirmRunnable implements Runnable {
	final RegistPassActivity activity;

	RegistConfirmRunnable(RegistPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// An empty firstPin marks the first entry; it stays set after a failed confirmation, so
		// every retry is compared with the same first PIN.
		if (this.activity.firstPin.equals("")) {

			Iterator iterator = this.activity.enteredPin.iterator();
			while (iterator.hasNext()) {
				Object digit = iterator.next();
				this.activity.firstPin += (String) digit;
			}
			this.activity.hintView
					.setText(this.activity.activity
							.getString(R.string.hint_NumberLock_Confirm));
			this.activity.enteredPin.clear();
			// The list was just cleared, so this resets both images to their empty state.
			if (this.activity.enteredPin.size() == 0) {
				this.activity.resultImage
						.setImageResource(R.drawable.btn_passresult_empty);
				this.activity.pinImage
						.setImageResource(R.drawable.btn_pass_empty);
			} else {
				this.activity.resultImage
						.setImageResource(R.drawable.btn_passresult_input);
			}
			for (int i = 0; i < this.activity.enteredPin.size(); i++) {
				switch (i) {
				case 0:
					this.activity.pinImage
							.setImageResource(R.drawable.btn_pass_one);
					break;
				case 1:
					this.activity.pinImage
							.setImageResource(R.drawable.btn_pass_two);
					break;
				case 2:
					this.activity.pinImage
							.setImageResource(R.drawable.btn_pass_three);
					break;
				case 3:
					this.activity.pinImage
							.setImageResource(R.drawable.btn_pass_four);
					break;
				}
			}
		} else {
			String thisPin = "";
			Iterator iterator = this.activity.enteredPin.iterator();
			while (iterator.hasNext()) {
				Object digit = iterator.next();
				thisPin += (String) digit;
			}

			// Both sides are strings built in tap order, e.g. taps 1, 2, 3, 4 give "1234" on each
			// side.
			if (this.activity.firstPin.equals(thisPin)) {
				// Save PIN to storage
				AppUtils.putPreference(this.activity.activity, "MoloApp",
						"SCREEN_LOCK_PASSWORD", this.activity.firstPin, 4);
				DataManager.pendingQrCode = this.activity.firstPin; 
				// Show success message
				Toast.makeText(
						this.activity.activity,
						this.activity.activity
								.getString(R.string.toast_SettingSuccess), Toast.LENGTH_SHORT)
						.show();
				this.activity.activity.finish();
			} else {
				this.activity.hintView
						.setText(this.activity.activity
								.getString(R.string.hint_NumberLock_Confirm_Error));
				this.activity.resultImage
						.setImageResource(R.drawable.btn_passresult_error);
				this.activity.pinImage
						.setImageResource(R.drawable.btn_pass_error);

				// Clearing lets the pad accept four new digits, since the click listener ignores
				// taps once four are held.
				this.activity.enteredPin.clear();
			}
		}
	}
}
