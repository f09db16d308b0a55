/*
 * Updates the count label of EditOneDataActivity after each edit of the name field, writing
 * "length/20". It uses a fixed color while the field has text and the error red when the field is
 * empty; only afterTextChanged does any work.
 */
package molo.gui.other.set;

import android.text.Editable;
import android.text.TextWatcher;

import molo.appc.R;

final class NameLengthWatcher implements TextWatcher {
	
	final EditOneDataActivity activity;
	
	NameLengthWatcher(EditOneDataActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void afterTextChanged(Editable s) {
		// Reads the field itself rather than s; for example, typing "abc" shows "3/20" in the
		// normal color, and clearing it shows "0/20" in red.
		if (this.activity.nameInput.getText().length() > 0) {
			this.activity.nameLengthView.setTextColor(-9013642);
		}
		else {
			this.activity.nameLengthView.setTextColor(this.activity.getResources().getColor(R.color.tv_errorOccur_red));
		}
		
		// The count is the field's character length, which the 20-character filter keeps at 20 or
		// below.
		this.activity.nameLengthView.setText(this.activity.nameInput.getText().length() + "/20");
    }


    @Override
    public final void beforeTextChanged(
			        CharSequence s,
			        int start,
			        int count,
			        int after
			)
    {
    }

    @Override
    public final void onTextChanged(
			        CharSequence s,
			        int start,
			        int before,
			        int count
			)
    {
    }
}
