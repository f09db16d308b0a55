package gs.molo.moloapp.controller.notifier.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * The self-introduction screen: given the default introduction and told whether the add request
 * went through.
 */
public interface IntroListener extends Callback {

	/**
	 * The add request with the introduction went through.
	 */
	void response_IntroBalance(int balance);

	void response_IntroHint(String hint);

	void response_IntroPermission(int action);
}
