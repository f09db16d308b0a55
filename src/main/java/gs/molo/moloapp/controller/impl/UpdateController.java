package gs.molo.moloapp.controller.impl;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.impl.callback.ForceUpdateCallback;

/**
 * Tells the screens that an update is forced. Once forced, every screen that checks on resume is
 * told again.
 */
public final class UpdateController extends ChatBaseHandler {
	/**
	 * Never cleared in this class; once true, it stays true for this instance.
	 */
	private boolean forced;

	public UpdateController(ChatHandler handler) {
		super(handler);
	}

	public final void response_ForceToUpdate() {
		// Set before notifying, so a listener that checks isForced already sees true.
		forced = true;
		for (Object l : listeners.toArray())
			if (l instanceof ForceUpdateCallback)
				((ForceUpdateCallback) l).response_ForceToUpdate();
	}

	public static boolean isForced() {
		return ((UpdateController) find(UpdateController.class)).forced;
	}

	/**
	 * Shows a forced update to the screens registered now.
	 */
	public static void checkForceUpdate() {
		// response_ForceToUpdate sets forced again to the same value, then tells the screens
		// registered now.
		if (isForced())
			((UpdateController) find(UpdateController.class)).response_ForceToUpdate();
	}
}
