package gs.molo.moloapp.controller.media;

import gs.molo.moloapp.controller.BaseHandler;
import gs.molo.moloapp.controller.HandlerRegistry;
import molo.appc.OfflineService;

/**
 * The user's account as the root screen logs in with it; the login model keeps the account and
 * password and runs the login.
 */
public final class MediaHandler extends BaseHandler {

	public MediaHandler(HandlerRegistry registry) {
		super(registry);
	}

	/**
	 * Both getters read the login model's login flow on each call; nothing is cached here.
	 */
	public final String getAccount() {
		return OfflineService.appModel.loginHandler.loginFlow.getAccount();
	}

	public final String getPassword() {
		return OfflineService.appModel.loginHandler.loginFlow.getPassword();
	}

	/**
	 * Logs in with the stored account.
	 */
	public final void login(String account, String password) {
		// Starts the login flow, which works with the account and password the flow holds.
		OfflineService.appModel.loginHandler.startLoginFlow();
	}
}
