/*
 * Handles a tap on an invite row: it reads the ViewHolder from the clicked view's tag, marks that
 * invite read, dispatches message 10057, finds the user by chat room key and shows the profile
 * popup.
 */
package molo.addfriend;

import android.view.View;

import gs.molo.moloapp.controller.notifier.FriendController;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;

final class FriendItemClickListener implements View.OnClickListener {
	final FriendListAdapter adapter;

	FriendItemClickListener(FriendListAdapter listAdapter) {
		adapter = listAdapter;
	}

	@Override
	public final void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		FriendController.markAsRead(holder.moloId);
		DataManager appModel = OfflineService.appModel;
		DataManager.dispatchMessage(MessageFactory.createMessage(10057));
		String roomName = holder.chatroomKey;
		AddFriendPopup popup = adapter.activity.popup;
		OfflineService instance = OfflineService.instance;
		popup.showProfile(OfflineService.getAppModel().friendManager
				.findPlayerByCrid(roomName));
		// The popup panel replaces the content of the activity's shared dialog, which also
		// displays alert messages.
		adapter.activity.dialog
				.setContentView(adapter.activity.popup.panel);
		adapter.activity.dialog.show();
	}
}
