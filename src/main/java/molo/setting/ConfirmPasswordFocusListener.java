/*
 * Warns about the confirmation password when its field gains focus. Text that is non-empty but
 * shorter than six characters, or that CommonUtils.isValidPassword rejects, brings up the rule
 * message.
 */
package molo.setting;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.util.CommonUtils;

final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    final SettingsProfilePasswordActivity activity;

    ConfirmPasswordFocusListener(SettingsProfilePasswordActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            String text = activity.checkInput.getText().toString();
            // An empty field is skipped, so no warning appears before anything has been typed.
            if (text.length() > 0) {
                if (text.length() < 6 || !CommonUtils.isValidPassword(text)) {
                    activity.showMessage(OfflineService.instance.getString(
                            R.string.input_In_Rule));
                }
            }
        }
    }
}
