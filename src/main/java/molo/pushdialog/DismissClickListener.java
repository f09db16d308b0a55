package molo.pushdialog;

import android.view.View;

import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.MessageInfo;
import molo.appc.OfflineService;

final class DismissClickListener implements View.OnClickListener {
	final PushDialogSleepActivity activity;

	DismissClickListener(PushDialogSleepActivity ac) {
		activity = ac;
	}

	@Override
	public final void onClick(View v) {
		// The current entry is cleared before the message is looked up again by selectedIndex, so
		// the lookup reads whatever sits at that index afterwards.
		activity.clearCurrent();
		OfflineService.getAppModel().contactManager
				.dismissMessage(((MessageInfo) ChatManager.pushMessages.get(activity.selectedIndex)).readTime);
	}
}
