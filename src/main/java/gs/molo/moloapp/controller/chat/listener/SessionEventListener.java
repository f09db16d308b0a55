package gs.molo.moloapp.controller.chat.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * A fragment screen told that the user has been logged out.
 */
public interface SessionEventListener extends Callback {

	/**
	 * Can be called again with the same errCode until the logout is acknowledged.
	 */
	void logout(Byte errCode);
}
