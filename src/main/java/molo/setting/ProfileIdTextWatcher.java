/*
 * Reacts to each edit of the ID field. Non-empty text greys the "n/20" counter, enables submit and
 * shows the clear button. Empty text turns the counter orange, disables submit and hides the clear
 * button. Once the text differs from the last submitted idText, the input background and status
 * indicator are reset.
 */
package molo.setting;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import molo.appc.R;

final class ProfileIdTextWatcher implements TextWatcher {
    final SettingsProfileIDActivity activity;

    ProfileIdTextWatcher(SettingsProfileIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (activity.idInput.getText().length() > 0){
            activity.nameLengthView.setTextColor(Color.rgb(118, 118, 118));
            activity. submitButton.setEnabled(true);
            activity.clearButton.setVisibility(View.VISIBLE);
        }else {
            activity.nameLengthView.setTextColor(Color.rgb(226, 128, 35));
            activity.submitButton.setEnabled(false);
            activity.clearButton.setVisibility(View.GONE);
        }
        activity.nameLengthView.setText(activity.idInput.getText().length() + "/20");
        // idText must be non-null here, or equals would throw. Editing "abc" to "abcd" after
        // submitting "abc" greys the panel and hides the status, because the earlier result no
        // longer matches the text.
        if (!activity.idText.equals(activity.idInput.getText().toString())) {
            activity.inputPanel.setBackgroundResource(R.drawable.et_public_search_gray);
            activity.statusView.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence c, int start, int arg2, int arg3) {
    }
    @Override
    public void onTextChanged(CharSequence c, int start, int before, int after) {
    }
}
