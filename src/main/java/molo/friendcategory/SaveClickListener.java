/*
 * Save button on the category edit screen: posts one message to the data thread with the deleted
 * category IDs and the current ordered list, then shows progress, which onCategorySaved or
 * onCategoryMessage hides.
 */
package molo.friendcategory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.controller.service.CategoryService;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

/**
 * 好友分群与移动画面<br>
 *
 */
final class SaveClickListener implements View.OnClickListener {
	final FriendCategorySettingEditActivity activity;
	
	SaveClickListener(final FriendCategorySettingEditActivity activity) {
		this.activity = activity;
	}
	/**
	 * 画面储存按键<br>
	 */
	@Override
	public final void onClick(final View v) {
		CategoryService categoryService = activity.categoryService;
		// Message type 10040 carries the adapter's live lists of deleted IDs and items.
		Message message = MessageFactory.createMessage(10040, activity.adapter.getDeletedIds(), activity.adapter.getItems());
		OfflineService.appModel.postToDataThread(message);
		activity.showProgress();
	}
}
