/*
 * Fans out the public ID answers to IdView screens; building it registers it with the controller
 * through UserHandlerBase.
 */
package gs.molo.moloapp.controller.settings;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.settings.view.IdView;
import gs.molo.moloapp.controller.user.UserHandlerBase;

/**
 * The answer to setting the public ID: saved (12008) or refused with a code (12009).
 */
public final class AccountHandler extends UserHandlerBase {

	public AccountHandler(MainController controller) {
		super(controller);
	}

	public final void onUpdateReply(String id) {
		for (Object l : listeners.toArray())
			if (l instanceof IdView)
				((IdView) l).onIdSaved(id);
	}

	/**
	 * code is unboxed inside the loop, so a null code throws NullPointerException only once an
	 * IdView is found.
	 */
	public final void onReply(Integer code) {
		for (Object l : listeners.toArray())
			if (l instanceof IdView)
				((IdView) l).onIdExists(code.intValue());
	}
}
