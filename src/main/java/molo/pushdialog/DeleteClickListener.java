package molo.pushdialog;

import android.view.View;

import java.util.Arrays;

import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.MessageInfo;
import molo.appc.OfflineService;

final class DeleteClickListener implements View.OnClickListener {
	final PushDialogSleepActivity activity;

	DeleteClickListener(PushDialogSleepActivity ac) {
		activity = ac;
	}

	@Override
	public final void onClick(View v) {
		// The same ordering as dismiss: showLoading runs first, then the entry at selectedIndex
		// supplies the sender to delete.
		activity.showLoading();
		OfflineService.getAppModel().friendManager
				.deleteContacts(Arrays.asList(((MessageInfo) ChatManager.pushMessages.get(activity.selectedIndex)).senderName));
	}
}
