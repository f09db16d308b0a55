/*
 * Keeps the name-length label in step with the nickname field after each edit. It recolours the
 * label and shows the count over 20, so five characters read "5/20".
 */
package molo.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class NicknameTextWatcher implements TextWatcher {
	
	final SettingsProfileFieldActivity	activity;
	
	NicknameTextWatcher(final SettingsProfileFieldActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(final Editable editable) {
		// An empty field gets one colour and any nonempty text gets the other; only
		// afterTextChanged does any work.
		if (activity.nameInput.getText().length() <= 0) {
			activity.nameLengthView.setTextColor(-1933277);
		} else {
			activity.nameLengthView.setTextColor(-9013642);
		}
		activity.nameLengthView.setText(activity.nameInput.getText().length() + "/20");
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
}
