package gs.molo.moloapp.controller.service.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * A friend category screen that changes categories: told whether a change was saved.
 */
public interface CategoryEditListener extends Callback {

	void onCategorySaved();

	void onCategoryUpdated();

	/**
	 * errorMessage is used for a failed change; memo is used for other category messages.
	 */
	void onErrorMessage(String errorMessage);

	void onCategoryMessage(String memo);
}
