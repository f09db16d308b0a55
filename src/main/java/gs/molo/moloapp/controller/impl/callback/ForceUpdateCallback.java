package gs.molo.moloapp.controller.impl.callback;

import gs.molo.moloapp.controller.Callback;

/**
 * A screen that shows the blocking dialog of a forced update.
 */
public interface ForceUpdateCallback extends Callback {

	/**
	 * Called again by each checkForceUpdate while the update stays forced.
	 */
	void response_ForceToUpdate();
}
