/*
 * Keeps the nickname counter in step with the name field. After each edit it shows the current
 * length over 20 and colors the counter by whether the field is empty.
 */
package molo.registration;

import android.text.Editable;
import android.text.TextWatcher;

import molo.appc.R;

final class NicknameWatcher implements TextWatcher {
	final InputProfileActivity activity;

	NicknameWatcher(InputProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable arg0) {
		int currentLength = activity.nameInput.getText().length();
		// An empty field gets the red button color; any typed character switches the counter to
		// the chat text color.
		if (currentLength > 0) {
			activity.nameLengthText.setTextColor(activity.getResources().getColor(R.color.chat_text_color));
		} else {
			activity.nameLengthText.setTextColor(activity.getResources().getColor(R.color.btn_new_red_color_normal));
		}
		activity.nameLengthText.setText((new StringBuilder()).append(activity.nameInput.getText().length()).append("/20").toString());
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
