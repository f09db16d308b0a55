/*
 * Fills ChatRoomSetActivity's shared dialog with a ConfirmPanel and shows it, asking before chat
 * history is deleted. Cancel runs the activity's cancelListener and OK runs its confirmListener,
 * which dismisses that same dialog.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.ConfirmPanel;

final class DeleteHistoryListener implements View.OnClickListener {

	final ChatRoomSetActivity activity;

	DeleteHistoryListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		//MessageBox: 跳出ConfirmPanel
		
		ConfirmPanel confirmPanel = new ConfirmPanel(this.activity,
		 OfflineService.instance.getString(R.string.cancel),
		 this.activity.cancelListener,
		 OfflineService.instance.getString(R.string.OK),
		 this.activity.confirmListener);

		confirmPanel.setTitle(this.activity.getString(R.string.delete_Talk_Record));
		confirmPanel.setMessageText(this.activity.getString(R.string.hint_Delete_Record));

		// The content is replaced on every click, so repeated clicks reuse one Dialog instead of
		// creating new ones.
		this.activity.dialog.setContentView(confirmPanel.getPanel());

		this.activity.dialog.show();
	}

}
