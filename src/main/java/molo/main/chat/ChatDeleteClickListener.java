/*
 * Confirms and starts deleting one chat room's records when a row's delete button is tapped in
 * edit mode. It reads the row's holder from the clicked view's tag and records that room as the
 * adapter's selected room. It then shows a dialog that cannot be dismissed by tapping outside.
 */
package molo.main.chat;

import android.app.AlertDialog;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;

final class ChatDeleteClickListener implements View.OnClickListener {

	ChatDeleteClickListener(ChatListAdapter chatListAdapter) {
		this.adapter = chatListAdapter;
	}
	final ChatListAdapter adapter;

	public final void onClick(View v) {
		ChatListItemHolder holder = (ChatListItemHolder) v.getTag();
		// The room must be stored before the dialog appears, because the adapter's
		// deleteDialogListener reads selectedRoom when OK is pressed.
		this.adapter.selectedRoom = holder.roomData;
		AlertDialog.Builder build = new AlertDialog.Builder(adapter.activity);
		build.setCancelable(false);
		build.setMessage(String.format(OfflineService.instance.getString(R.string.ask_Delete_Chat_Records), holder.nameView.getText()));
		// The "cancel" label sits on the positive button with no listener, so it only closes the
		// dialog.
		build.setPositiveButton(OfflineService.instance.getString(R.string.cancel), null);
		// The "OK" label sits on the negative button, and deleteDialogListener removes the
		// selected room.
		build.setNegativeButton(OfflineService.instance.getString(R.string.OK), this.adapter.deleteDialogListener);
		build.show();
	}
}
