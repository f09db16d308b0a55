/*
 * Handles the profile popup's three buttons by view id. Add and lock first check the network and,
 * if it is down, show a toast and send nothing. Otherwise they show progress, record the pending
 * action on both popup and activity, post one message to the data thread and close the dialog.
 * Close only dismisses the dialog.
 */
package molo.addfriend;

import android.os.Message;
import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.messages.MessageFactory;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

final class PopupButtonClickListener implements View.OnClickListener {

	final AddFriendPopup popup;

	PopupButtonClickListener(AddFriendPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_AddFriend:
				// 判断网络连接
				if (!AppUtils.isNetworkAvailable(popup.activity)) {
					popup.activity.showToast(R.string.hint_NoInterNet);
					break;
				}

				// The target id is recorded in the invite store as a string before the request is
				// posted.
				OfflineService.appModel.friendManager.getInviteStore().friends.add(String.valueOf(popup.moloId));
				popup.pendingAction = 999;
				popup.activity.showProgress();
				popup.activity.setPendingAction(1);
				final Message m1 = MessageFactory.create(10025, popup.moloId, "");
				OfflineService.appModel.postToDataThread(m1);
				popup.activity.dialogDissmiss();
				break;
			case R.id.btn_AddLock:
				// 判断网络连接
				if (!AppUtils.isNetworkAvailable(popup.activity)) {
					popup.activity.showToast(R.string.hint_NoInterNet);
					break;
				}
				popup.activity.showProgress();
				popup.pendingAction = 998;
				popup.activity.setPendingAction(2);
				// Lock sends the moloKey wrapped in a one-element list, while add sends the
				// numeric moloId.
				final Message m2 = MessageFactory.create(10003, Arrays
						.asList(new String[] {popup.moloKey}));
				OfflineService.appModel.postToDataThread(m2);
				popup.activity.dialogDissmiss();
				break;
			case R.id.btn_x:
				popup.activity.dialog.dismiss();
				break;
		}
	}
}
