/*
 * Handles the buttons of the friend-selection screen: opening the search bar, clearing the search,
 * closing the search, and the finish button, which submits the selected friends and closes the
 * screen with result code 99.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.controller.service.FriendCategoryService;

import molo.appc.R;
import molo.a.util.AppUtils;

/**
 * 好友分类画面按键处理<br>
 *
 */
final class ClassifyClickListener implements View.OnClickListener {

	final FriendClassifyActivity activity;
	
	ClassifyClickListener(FriendClassifyActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按键事件处理<br>
	 * @param v View 操作项目资料
	 */
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_title_choose_search:
			// The search bar is shown and the input focused before the keyboard is toggled.
			activity.searchBar.setVisibility(View.VISIBLE);
			activity.searchInput.requestFocus();
			AppUtils.toggleKeyboard(activity.self);
			break;
		case R.id.ll_choose_search_clear:
			// 清空
			activity.searchInput.setText("");
			// Puts the full friend list back into the adapter and hides the not-found message.
			activity.adapter.setFriends(activity.allFriends);
			activity.friendList.setVisibility(View.VISIBLE);
			activity.notFoundView.setVisibility(View.GONE);
			AppUtils.hideKeyboard(activity.self);
			break;
		case R.id.ll_choose_search_exit:
			// 关闭搜寻并清空
			AppUtils.hideKeyboard(activity.self);
			activity.searchBar.setVisibility(View.GONE);
			activity.notFoundView.setVisibility(View.GONE);
			// Setting the text also fires SearchTextWatcher, which reloads all friends once the
			// input is empty.
			activity.searchInput.setText("");
			break;
		case R.id.btn_Set:
			FriendCategoryService friendCategoryService = activity.friendCategoryService;
			// Submission goes through a static call on FriendCategoryService, then the screen
			// finishes with result code 99 for its caller.
			FriendCategoryService.submitSelectedFriends(activity.selectedFriends);
			activity.self.setResult(99);
			activity.self.finish();
			break;
		}
	}
}
