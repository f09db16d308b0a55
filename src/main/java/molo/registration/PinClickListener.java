/*
 * Handles the two buttons of the PIN screen. Resend posts message 15013, disables the resend
 * button and starts a ResendCountdown on the activity's handler. Submit checks the network and
 * rejects an empty PIN. It then posts 15011 with PIN, name and password for sendMode 1, or 15012
 * with the PIN for sendMode 2, and hides the keyboard.
 */
package molo.registration;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

final class PinClickListener implements View.OnClickListener {
	final InputPinActivity activity;

	PinClickListener(InputPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ResendMobileKey: {
				Message msg = MessageFactory.create(15013);
				OfflineService.appModel.postToDataThread(msg);
				// The button stays disabled after a resend until a new countdown enables it again.
				activity.resendButton.setEnabled(false);
				activity.handler.post(new ResendCountdown(activity));
			}
			return;
			
			case R.id.btn_mobile_sumit: {
				if (!AppUtils.isNetworkAvailable(activity.activity)) {
					activity.showToast(R.string.hint_NoInterNet);
				} else {
					String pinCode = activity.pinInput.getText().toString();
					if (pinCode.equalsIgnoreCase("")) {
						activity.showToast(R.string.hint_inputPinCode);
					} else {
						Message msg;
						// Any other sendMode posts nothing, but the keyboard is still hidden
						// below.
						switch (activity.sendMode) {
							case 1:
								msg = MessageFactory.create(15011, pinCode, activity.name, activity.password, Boolean.FALSE);
								OfflineService.appModel.postToDataThread(msg);
								break;
								
							case 2:
								msg = MessageFactory.create(15012, pinCode, Boolean.FALSE);
								OfflineService.appModel.postToDataThread(msg);
								break;
						}
						try {
							// getCurrentFocus can return null; the catch absorbs the resulting
							// exception so the click handler does not throw.
							activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						catch (Exception e) {
						}
					}
				}
			}
			return;
		}
	}
}
