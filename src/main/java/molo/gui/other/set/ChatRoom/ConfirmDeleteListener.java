/*
 * OK handler of the delete-history confirmation: it calls chatManager.requestChatStatus on the app
 * model, then closes the shared dialog of ChatRoomSetActivity.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

import molo.appc.OfflineService;

final class ConfirmDeleteListener implements View.OnClickListener {

	final ChatRoomSetActivity activity;

	ConfirmDeleteListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		//刪除所有與好友的歷史討論紀錄
		OfflineService.getAppModel().chatManager.requestChatStatus();
		this.activity.dialog.dismiss(); //關閉Dialog
	}
}
