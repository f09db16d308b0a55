/*
 * Routes button clicks on ForgetPasswordActivity to the owner's presenter, countdown and dialogs.
 * Sending a pin needs a non-empty code, which goes to presenter.submitValidation before the soft
 * keyboard is hidden. Resend disables its button, posts message 15033 to the data thread and
 * starts the countdown, and ResendCountdownTask later enables the button again. Confirm sends the
 * pin code and advances the owner's step, and cancel shows the result dialog.
 */
package molo.registration;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import molo.appc.OfflineService;
import molo.appc.R;

import gs.molo.moloapp.messages.MessageFactory;

final class ForgetPasswordClickListener implements View.OnClickListener {

    final ForgetPasswordActivity owner;


    ForgetPasswordClickListener(final ForgetPasswordActivity p_Owner
    ) {
        owner = p_Owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendPin:
                String pinCode = owner.validationInput.getText().toString();
                // A field with no text shows the hint and stops here. A field holding only spaces
                // is not treated as empty.
                if ("".equalsIgnoreCase(pinCode)) {
                    owner.showToast(R.string.hint_inputPinCode);
                    return;
                }
                owner.presenter.submitValidation(pinCode);
                // Hiding the keyboard comes after the submit, so a failure here, for example when
                // getCurrentFocus returns null, is dropped and does not undo the submission.
                try {
                    owner.inputMethodManager.hideSoftInputFromWindow(owner
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                break;
            case R.id.btn_resendPin:
                owner.resendPinButton.setEnabled(false);
                Message message = MessageFactory.create(15033);
                OfflineService.appModel.postToDataThread(message);
                owner.startCountdown();
                break;
            case R.id.btn_confirm:
                owner.sendPinCode();
                owner.updateStep();
                owner.newPasswordInput.getText();
                    break;
            case R.id.btn_cancel:
                owner.resultDialog.show();
                break;
            default:
                break;
        }

    }



}
