package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.impl.UpdateController;

/**
 * A forced update (15022), passed on to the activity and the fragment screens.
 */
public final class EmotionPresenter {
	private final UpdateController updateController;
	private final ChatLoader chatLoader;

	public EmotionPresenter(ChatHandler handler) {
		updateController = new UpdateController(handler);
		chatLoader = new ChatLoader(handler);
	}

	public final void loadEmotions() {
		// UpdateController goes first, so forced is already set when the fragment screens are told
		// and ChatLoader.notifyPending can act on it.
		updateController.response_ForceToUpdate();
		chatLoader.response_ForceToUpdate();
	}
}
