package gs.molo.moloapp.controller.settings.view;

import gs.molo.moloapp.controller.Callback;

/**
 * A screen that edits one field of the user's profile: told whether the change was saved.
 */
public interface ProfileFieldView extends Callback {

	void onSaved(int returnCode);

	/**
	 * message is the text that comes with returnCode when the change failed.
	 */
	void onSaveFailed(int returnCode, String message);
}
