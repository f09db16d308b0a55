/*
 * When the password field gains focus with text already in it, shows the rule message if that text
 * has fewer than six characters or fails CommonUtils.isValidPassword.
 */
package molo.setting;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.util.CommonUtils;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    final SettingsProfilePasswordActivity activity;

    PasswordFocusListener(SettingsProfilePasswordActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String text = activity.passwordInput.getText().toString();
            // Empty input is left alone, so the warning does not fire on the first focus.
            if (text.length() > 0) {
                if (text.length() < 6 || !CommonUtils.isValidPassword(text)) {
                    activity.showMessage(
                            OfflineService.instance.getString(R.string.input_In_Rule));
                }
            }
        }
    }
}
