package gs.molo.moloapp.controller.settings.view;

import gs.molo.moloapp.controller.Callback;

/**
 * The public ID screen: told that the ID was saved or is taken.
 */
public interface IdView extends Callback {

	/**
	 * returnCode is the code the ID was refused with.
	 */
	void onIdExists(int returnCode);

	void onIdSaved(String id);
}
