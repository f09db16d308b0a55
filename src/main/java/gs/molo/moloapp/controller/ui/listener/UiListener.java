package gs.molo.moloapp.controller.ui.listener;

import android.view.View;

import gs.molo.moloapp.controller.Callback;

/**
 * A screen built on moloActivity: told when the user is logged out and when the update banner
 * must be refreshed; setView puts a content view into its frame.
 */
public interface UiListener extends Callback {

	/**
	 * state is the logout state kept in ChatSession; refresh may send the same state again.
	 */
	void logout(Byte state);

	void notifyUpdate();

	void setView(View view);
}
