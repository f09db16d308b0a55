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
		// Loading shows until the answer arrives; the sender comes from the entry at selectedIndex.
		activity.showLoading();
		OfflineService.getAppModel().friendManager
				.clearInvite(((MessageInfo) ChatManager.pushMessages.get(activity.selectedIndex)).readTime);
	}
}
