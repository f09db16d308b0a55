/*
 * Updates the name counter on the create-category screen after each edit: it shows the current
 * length with "/20" appended and turns red when the name is empty.
 */
package molo.friendcategory;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;

import molo.appc.R;

final class NameLengthWatcher implements TextWatcher {

	final CreateFriendCategoryActivity activity;
	
	NameLengthWatcher(CreateFriendCategoryActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(Editable s) {
		Resources resource = activity.activity.getResources();
		// The length comes from nameInput rather than the Editable; an empty name uses the red
		// resource color and any other length a fixed color value.
		if (activity.nameInput.getText().length() <= 0) {
			activity.countView.setTextColor(resource.getColor(R.color.btn_text_red));
		} else {
			activity.countView.setTextColor(-9013642);
		}
		// Example: a 7-character name shows "7/20".
		activity.countView.setText(activity.nameInput.getText().length() + "/20");
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
