package gs.molo.moloapp.controller.registration.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * The phone number screen: told the error code when the submitted number is refused.
 */
public interface PhoneDialogView extends Callback {

	/**
	 * reason is the error code the submitted number was refused with, passed on as received.
	 */
	void showErrorForCode(int reason);
}
