/*
 * Runnable for ForgetPasswordActivity that tries to hide the soft keyboard and then submits the
 * validation field's text to the owner's presenter. A failure while hiding is dropped. Unlike the
 * send-pin button, it submits without checking for an empty code.
 */
package molo.registration;

import android.view.inputmethod.InputMethodManager;

final class KeyboardHideTask implements Runnable {

    final ForgetPasswordActivity owner;

    KeyboardHideTask(final ForgetPasswordActivity p_Owner) {
        owner = p_Owner;
    }

    @Override
    public void run() {
        try {
            owner.inputMethodManager.hideSoftInputFromWindow(
                    owner.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        owner.presenter.submitValidation(owner.validationInput.getText().toString());
    }

}
