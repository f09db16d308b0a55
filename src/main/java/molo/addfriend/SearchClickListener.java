/*
 * Runs a search by public ID on the find-by-ID screen. It hides the keyboard. If the input is not
 * empty, it shows progress. It then either reports the user's own profile locally through the
 * update manager, with type 3, or hands the ID to the packet dispatcher.
 */
package molo.addfriend;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gs.molo.moloapp.model.LoginHandler;

import molo.appc.OfflineService;

/** 根据用户ID查找好友监听 */
final class SearchClickListener implements View.OnClickListener {

	final AddFriendByUserIdActivity activity;

	SearchClickListener(AddFriendByUserIdActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(View arg0) {
		// 隐藏键盘
		activity.inputMethodManager.hideSoftInputFromWindow(activity.self.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Empty input does nothing beyond hiding the keyboard.
		if (activity.searchInput.length() > 0) {
			activity.showProgress();
			LoginHandler loginHandler = activity.userInfoModel.loginHandler;
			String publicId = activity.searchInput.getText().toString();
			// 搜索自己的ID时直接返回本人资料
			if (publicId.equals(loginHandler.dataManager.settingsManager.getUserInfo().publicID)) {
				OfflineService.instance.getUpdateManager().onFriendSearchResult(publicId,
						loginHandler.dataManager.settingsManager.getUserInfo(), 3);
				return;
			}
			OfflineService.packetDispatcher.searchByPublicId(publicId);
		}
	}

}
