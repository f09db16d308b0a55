package gs.molo.moloapp.controller.user;

import gs.molo.moloapp.controller.ListenerRegistry;
import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.settings.view.ProfileFieldView;

/**
 * Base of the profile controllers that the screens look up in MainController by class: each
 * registers itself there when built.
 */
public abstract class UserHandlerBase extends ListenerRegistry {

	/**
	 * Registers this before any subclass constructor body runs, so subclass fields are still unset
	 * when registerHandler receives it.
	 */
	public UserHandlerBase(MainController controller) {
		controller.registerHandler(this);
	}

	/**
	 * Tells the field screens that the change was saved.
	 */
	protected final void saved(int result) {
		// Only ProfileFieldView screens are told, with the code exactly as received.
		for (Object l : listeners.toArray())
			if (l instanceof ProfileFieldView)
				((ProfileFieldView) l).onSaved(result);
	}

	/**
	 * Tells the field screens that the change failed, with the code and a text.
	 */
	protected final void failed(int code, String message) {
		for (Object l : listeners.toArray())
			if (l instanceof ProfileFieldView)
				((ProfileFieldView) l).onSaveFailed(code, message);
	}
}
