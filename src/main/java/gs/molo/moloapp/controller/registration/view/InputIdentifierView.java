package gs.molo.moloapp.controller.registration.view;

import gs.molo.moloapp.controller.Callback;

/**
 * The password login screen: told whether the identifier and password were accepted.
 */
public interface InputIdentifierView extends Callback {

	/**
	 * code and message describe why the identifier or password was refused.
	 */
	void onVerifyFailed(int code, String message);

	void onIdentifierVerified();
}
