package gs.molo.moloapp.controller.settings;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.user.UserHandlerBase;

/**
 * The answer to a change of the user's nickname: saved (12001) or failed (12002).
 */
public final class LoginHandler extends UserHandlerBase {

	public LoginHandler(MainController controller) {
		super(controller);
	}

	public final void onReply(int result) {
		saved(result);
	}

	/**
	 * code must not be null, because unboxing it throws NullPointerException before the field
	 * screens are told.
	 */
	public final void onPush(Integer code, String message) {
		failed(code.intValue(), message);
	}
}
