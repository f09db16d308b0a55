package molo.setting;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import molo.appc.R;

/**
 * Shows the length of the shortcut name, red while it is empty (the save button refuses an empty
 * name).
 */
final class NameTextWatcher implements TextWatcher {
    final CreateShortCutActivity activity;

    NameTextWatcher(CreateShortCutActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // Grey while there is a name, the error red while the field is empty.
        if (activity.nameInput.getText().length() > 0)
            activity.nameCountView.setTextColor(Color.rgb(118, 118, 118));
        else
            activity.nameCountView.setTextColor(activity.getResources().getColor(R.color.tv_errorOccur_red));
        // The count is of UTF-16 chars, so a character outside the basic plane counts as two.
        activity.nameCountView.setText(String.valueOf(activity.nameInput.getText().length()));
    }

    /**
     * Only the text after a change matters, so this callback and the next do nothing.
     */
    public void beforeTextChanged(CharSequence c, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence c, int start, int before, int count) {
    }
}
