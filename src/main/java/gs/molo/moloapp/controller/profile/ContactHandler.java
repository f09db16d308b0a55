package gs.molo.moloapp.controller.profile;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.user.UserHandlerBase;

/**
 * The answer to a change of the user's introduction: saved (12006) or failed (12007).
 */
public final class ContactHandler extends UserHandlerBase {

	public ContactHandler(MainController controller) {
		super(controller);
	}

	public final void onReply(int result) {
		saved(result);
	}

	public final void onPush(Integer code, String message) {
		// The code is unboxed here, so a null code throws a NullPointerException.
		failed(code.intValue(), message);
	}

	/**
	 * Reports a failure found before anything was sent.
	 */
	public final void onResult(int code, String message) {
		// Takes the same path as a failure answered by the server.
		failed(code, message);
	}
}
