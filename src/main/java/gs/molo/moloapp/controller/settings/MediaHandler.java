package gs.molo.moloapp.controller.settings;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.user.UserHandlerBase;

/**
 * The answer to a change of the user's password: saved (12012) or failed (12013).
 */
public final class MediaHandler extends UserHandlerBase {

	public MediaHandler(MainController controller) {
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
