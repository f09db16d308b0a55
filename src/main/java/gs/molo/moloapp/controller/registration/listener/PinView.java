package gs.molo.moloapp.controller.registration.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * The PIN screen: told the PIN verification result, a PIN read from an SMS and the replies to a
 * resend request.
 */
public interface PinView extends Callback {

	void onAuthSuccess();

	/**
	 * reason is the code of the failed PIN check.
	 */
	void onAuthError(int reason);

	/**
	 * pinCode is a PIN read from an SMS, to put into the field.
	 */
	void fillPinCode(String pinCode);

	void showAlreadySent();

	void onResendError(int reason);

	void onSmsLimitError(int reason);
}
