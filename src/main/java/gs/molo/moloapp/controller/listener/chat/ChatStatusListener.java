package gs.molo.moloapp.controller.listener.chat;

import gs.molo.moloapp.controller.Callback;

/**
 * The outcome of deleting a chat's history: done (11001) or refused (11037).
 */
public interface ChatStatusListener extends Callback {

	/**
	 * The records.event subinterface maps shown to a successful delete and hidden to a refused
	 * one.
	 */
	void notifyAlertShown();

	void notifyAlertHidden();
}
