package gs.molo.moloapp.controller.service.listener;

import java.util.List;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.data.CategoryData;

/**
 * A friend category screen: given the categories, one category and the friend lists used to fill
 * a category.
 */
public interface CategoryListener extends Callback {

	void onCategoryList(List categories);

	/**
	 * data is a single category, with its friends in the members list.
	 */
	void onCategoryResult(CategoryData data);

	void onRefusedFriends(List friends);

	void onRecommendedFriends(List list);

	void onFriendList(List list);

	void onSearchResult(List list);
}
