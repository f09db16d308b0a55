package gs.molo.moloapp.controller.chat.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * A fragment screen told when the update banner must be refreshed and when an update is forced.
 */
public interface UpdateEventListener extends Callback {

	void notifyUpdate();

	/**
	 * Called again on each ChatLoader.notifyPending while the update stays forced.
	 */
	void response_ForceToUpdate();
}
