/*
 * Handles cancel-search, hide and block in the member editor. Hide and block first check the
 * network, then post the members to the data thread. Hide sends them as Long moloids under code
 * 10004 and block sends them as molokeys under code 10003. Each records its action in
 * pendingAction for the success toast.
 */
package molo.choosemember;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;
import molo.a.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class EditMemberClickListener implements View.OnClickListener {
	final EditMemberActivity activity;
	
	EditMemberClickListener(EditMemberActivity a) {
		activity=a;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_CancelEditSearch:
			// Clearing the field lets EditMemberTextWatcher leave search mode.
			activity.searchEdit.setText("");
			break;
		case R.id.btn_Hide:
			if (!AppUtils.isNetworkAvailable(activity.thisActivity)) {
				activity.showToast(R.string.hint_NoInterNet);
				// When offline it returns before anything is posted or pendingAction changes.
				return;
			}
			List moloids = new ArrayList();
			for (Object obj : activity.members) {
				MoloUser info = (MoloUser) obj;
				moloids.add(Long.valueOf(info.getMoloid()));
			}

			Message msg = MessageFactory
					.createMessageWithData(10004, moloids);
			OfflineService.appModel.postToDataThread(msg);

			// Read later by onActionSuccess to choose between the hidden and blocked toasts.
			activity.pendingAction = 1;
			activity.showProgress();
			break;
		case R.id.btn_Lock:
			if (!AppUtils.isNetworkAvailable(activity.thisActivity)) {
				activity.showToast(R.string.hint_NoInterNet);
				return;
			}

			List molokeys = new ArrayList();
			for (Object obj : activity.members) {
				MoloUser info = (MoloUser) obj;
				molokeys.add(info.getMoloKey());
			}

			Message msg1 = MessageFactory.createMessageWithData(
					10003, molokeys);
			OfflineService.appModel.postToDataThread(msg1);

			activity.pendingAction = 2;
			activity.showProgress();
			break;
		}
	}

}
