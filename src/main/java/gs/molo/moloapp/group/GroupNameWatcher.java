/*
 * Keeps the group name counter in step with the name field after each edit. It shows the current
 * length out of 20 and switches to the red color when the field is empty.
 */
package gs.molo.moloapp.group;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import molo.appc.R;

final class GroupNameWatcher implements TextWatcher {
	final CreateGroupActivity activity;

	GroupNameWatcher(CreateGroupActivity activity) {
		this.activity = activity;
	}

	public final void beforeTextChanged(final CharSequence s, final int start,
			final int after, final int count) {
	}

	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}

	public final void afterTextChanged(final Editable s) {
		// Only the color reacts to the length, and nothing here stops input beyond 20. For
		// example, "abc" shows "3/20" in the normal color.
		if (activity.nameInput.getText().length() > 0) {
			activity.nameLengthView.setTextColor(activity.getResources()
					.getColor(R.color.chat_text_color));
		} else {
			activity.nameLengthView.setTextColor(activity.getResources()
					.getColor(R.color.btn_new_red_color_normal));
		}
		activity.nameLengthView.setText(activity.nameInput.getText().length()
				+ "/20");
	}
}
