package gs.molo.moloapp.controller.event.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * The root screen: told where the login state leads (main screen, agreement, name input, login
 * sync) and when an outside product request has ended.
 */
public interface CheckAuthListener extends Callback {

	void onAuthPassNormal();

	/**
	 * moloId of the user who still has to enter a name (15003).
	 */
	void onCheckAuthDelayed(long moloId);

	void openAgreement();

	void openLoginSync();

	void clearProductSn();
}
