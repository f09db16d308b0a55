/*
 * Dismisses the activity's shared dialog field; no deletion step runs here.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

/**
 * Closes the delete-all-history confirmation without deleting.
 */
final class CancelDeleteListener implements View.OnClickListener {

	final ChatRoomSetActivity activity;

	CancelDeleteListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The activity must have set dialog first.
		this.activity.dialog.dismiss();
	}
}
