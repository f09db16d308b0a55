/*
 * Ticks the resend-PIN countdown of ForgetPasswordActivity once a second on the owner's handler.
 * Each run shows the count in the button text; above zero it decrements and reposts itself. At
 * zero it restores the resend label, enables the button and calls onCountdownFinished. Starting
 * from 3, the button reads 3, 2, 1, 0 over about three seconds.
 */
package molo.registration;

import molo.appc.OfflineService;
import molo.appc.R;

final class ResendCountdownTask implements Runnable {

    final ForgetPasswordActivity owner;

    ResendCountdownTask(final ForgetPasswordActivity p_Owner) {
        owner = p_Owner;
    }

    @Override
    public void run() {
        owner.resendPinButton.setText(String.format(OfflineService.instance.getString(R.string.hint_Resend_Newsletter), owner.countdown));
        if (owner.countdown != 0) {
            owner.countdown--;
            owner.handler.postDelayed(this, 1000);
        } else {
            owner.resendPinButton.setText(R.string.push_resend_validation);
            owner.resendPinButton.setEnabled(true);
            owner.onCountdownFinished();
        }

    }
}
