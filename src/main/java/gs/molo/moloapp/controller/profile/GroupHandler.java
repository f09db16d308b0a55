package gs.molo.moloapp.controller.profile;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.user.UserHandlerBase;

/**
 * The answer to a change of the user's status: saved (12003) or failed (12004).
 */
public final class GroupHandler extends UserHandlerBase {

	public GroupHandler(MainController controller) {
		super(controller);
	}

	public final void onReply(int result) {
		saved(result);
	}

	public final void onPush(Integer code, String message) {
		// The code is unboxed here, so a null code throws a NullPointerException.
		failed(code.intValue(), message);
	}
}
