/*
 * Declines the group invitation. It closes the panel, then posts 13010 with the panel's
 * chatroomKey and false to the data thread.
 */
package molo.main.friend;

import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * 群組邀請面板的拒絕按鈕：拒絕邀請(13010, false)
 */
final class PrivacyOffClick implements View.OnClickListener {

	final FriendPopupPanel panel;

	PrivacyOffClick(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
		OfflineService.appModel.postToDataThread(MessageFactory.create(13010, panel.chatroomKey, Boolean.FALSE));
	}
}
