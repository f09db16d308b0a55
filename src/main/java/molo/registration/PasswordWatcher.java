/*
 * Does the same for the password field. After each edit the counter shows the length over 20, for
 * example "7/20", and switches between two fixed color ints by whether the field is empty.
 */
package molo.registration;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordWatcher implements TextWatcher {
	final InputProfileActivity activity;

	PasswordWatcher(InputProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable arg0) {
		int currentLength = activity.passwordInput.getText().length();
		if (currentLength > 0) {
			activity.passwordLengthText.setTextColor(-9013642);
		} else {
			activity.passwordLengthText.setTextColor(-1933277);
		}
		// The 20 is fixed display text; this watcher does not limit the length.
		activity.passwordLengthText.setText((new StringBuilder()).append(activity.passwordInput.getText().length()).append("/20").toString());
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public final void onTextChanged(CharSequence s, int start,int before, int count) {}
}
