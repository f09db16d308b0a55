/*
 * Handles taps on the unlock pad: position 11 deletes the last digit, 9 clears the input and sends
 * the task to the background, and any other position appends that key's digit until four are held,
 * then schedules verification 200 ms later.
 */
package molo.passlock;

import android.view.View;
import android.widget.AdapterView;

final class PinPadClickListener implements AdapterView.OnItemClickListener {
	
	final InputPassActivtiy activity;
	
	PinPadClickListener(InputPassActivtiy activity) {
		
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		
		switch (position) {
		case 11: // Backspace
			if (activity.enteredPin.size() > 0) {
				activity.enteredPin.remove(activity.enteredPin.size() - 1);
				activity.updateDots();
			}
			break;
		case 9: // Cancel
			activity.enteredPin.clear();
			activity.updateDots();
			activity.activity.moveTaskToBack(true);
			break;
		default: // Numeric keys
			// Taps after the fourth digit are ignored, so the list never holds more than four
			// entries while verification is pending.
			if (activity.enteredPin.size() == 4) {
				return;
			}
			String key = (String) activity.keys[position];
			activity.enteredPin.add(key);
			activity.updateDots();
			if (activity.enteredPin.size() == 4) {
				activity.handler.postDelayed(activity.verifyRunnable, 200L);
			}
		}
	}
}
