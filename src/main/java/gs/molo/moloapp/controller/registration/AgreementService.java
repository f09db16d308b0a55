package gs.molo.moloapp.controller.registration;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;

/**
 * The agreement screen's controller in ChatHandler; the screen sends its answer to the model
 * itself.
 */
public final class AgreementService extends ChatBaseHandler {

	/**
	 * Holds no state; the screen posts its answer to the model itself.
	 */
	public AgreementService(ChatHandler handler) {
		super(handler);
	}
}
