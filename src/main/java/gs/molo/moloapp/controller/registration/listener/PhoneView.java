package gs.molo.moloapp.controller.registration.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * The phone number screen: told which registration step follows the submitted number.
 */
public interface PhoneView extends Callback {

	/**
	 * nextRegisterStep is the registration step to open after the submitted number.
	 */
	void navigateToNextStep(int nextRegisterStep);
}
