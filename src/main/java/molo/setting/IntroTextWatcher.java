/*
 * Updates the introduction length counter after each edit as "n/100". The counter is grey whenever
 * there is text and red when the field is empty.
 */
package molo.setting;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import molo.appc.R;

final class IntroTextWatcher implements TextWatcher {
    final EditSelfIntroductionActivity activity;

    IntroTextWatcher(EditSelfIntroductionActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs after every change. Clearing the field, for example, shows "0/100" in the error red.
     */
    public void afterTextChanged(Editable arg0) {
        if (activity.nameInput.getText().length() > 0)
            activity.nameLengthView.setTextColor(Color.rgb(118, 118, 118));
        else{
            activity.nameLengthView.setTextColor(activity.getResources().getColor(R.color.tv_errorOccur_red));
        }
        activity.nameLengthView.setText(activity.nameInput.getText()
                .length() + "/100");
    }

    public void beforeTextChanged(CharSequence c, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence c, int start, int before, int count) {
    }
}
