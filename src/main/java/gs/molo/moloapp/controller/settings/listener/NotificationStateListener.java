package gs.molo.moloapp.controller.settings.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * The notification settings screen: told that saving the settings failed for lack of a
 * connection.
 */
public interface NotificationStateListener extends Callback {

	/**
	 * Carries no code, so the screen learns nothing beyond the failure.
	 */
	void onDisconnected();
}
