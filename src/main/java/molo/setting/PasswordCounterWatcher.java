/*
 * Keeps the password length counter in step with the password field, showing the current length
 * out of 20 (for example "7/20") after every edit; the other two callbacks do nothing.
 */
package molo.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordCounterWatcher implements TextWatcher {
    final SettingsProfilePasswordActivity activity;

    PasswordCounterWatcher(SettingsProfilePasswordActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
        activity.lengthView.setText(activity.passwordInput.getText()
                .length() + "/20");
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
