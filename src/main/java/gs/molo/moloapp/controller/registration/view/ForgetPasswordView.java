package gs.molo.moloapp.controller.registration.view;

import gs.molo.moloapp.controller.Callback;

/**
 * The password reset screen: told each step of the reset and its errors.
 */
public interface ForgetPasswordView extends Callback {

	/**
	 * errorCode is a string here, unlike the int codes of the other registration screens.
	 */
	void onError(String errorCode, String message);

	void onPinSent();

	void onPasswordChanged();

	void onPinReceived(String pin);
}
