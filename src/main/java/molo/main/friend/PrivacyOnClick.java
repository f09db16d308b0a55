/*
 * Accepts the group invitation. It closes the panel, then posts 13010 with the panel's chatroomKey
 * and true.
 */
package molo.main.friend;

import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * 群組邀請面板的加入按鈕：接受邀請(13010, true)
 */
final class PrivacyOnClick implements View.OnClickListener {

	final FriendPopupPanel panel;

	PrivacyOnClick(FriendPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.dialog.dismiss();
		OfflineService.appModel.postToDataThread(MessageFactory.create(13010, panel.chatroomKey, Boolean.TRUE));
	}
}
