package gs.molo.moloapp.controller.profile;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.user.UserHandlerBase;

/**
 * The answer to a change of the user's email: saved (12010) or failed (12011).
 */
public final class StatusHandler extends UserHandlerBase {

	public StatusHandler(MainController controller) {
		super(controller);
	}

	/**
	 * 12010: the email change was saved.
	 */
	public final void onReply(int result) {
		saved(result);
	}

	public final void onPush(Integer code, String message) {
		// The code is unboxed here, so a null code throws a NullPointerException.
		failed(code.intValue(), message);
	}
}
