/*
 * Handles the long-press menu that showItemMenu builds for a chat row. Choice 0 sends a notice for
 * the selected room and opens its chat history, titled with the row's name. Choice 1 shows a
 * confirm panel in the fragment's dialog; its OK button, through DeleteConfirmListener, removes
 * the room.
 */
package molo.main.chat;

import android.content.DialogInterface;
import android.content.Intent;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.utils.ConfirmPanel;

final class ChatItemMenuListener implements DialogInterface.OnClickListener {

	ChatItemMenuListener(ChatListAdapter chatListAdapter, ChatListItemHolder chatListItemHolder) {
		this.adapter = chatListAdapter;
		this.holder = chatListItemHolder;
	}

	final ChatListAdapter adapter;
	final ChatListItemHolder holder;

	public final void onClick(DialogInterface dialog, int item) {
		// selectedRoom is set by showItemMenu before the menu is shown. Without it there is
		// nothing to act on.
		if (this.adapter.selectedRoom == null)
		{
			return;
		}
		// The item indexes follow the order of the choices array in showItemMenu: 0 to open the
		// chat, 1 to delete it.
		switch (item) {
		case 0x00:
			//enter chat
			this.adapter.chatService.sendNotice(this.adapter.selectedRoom.getChatRoomID());
			
			Intent i = new Intent();
			i.setClass(adapter.activity, ChatHistoryActivity.class);
			i.putExtra("roomid", this.adapter.selectedRoom.getChatRoomID());
			// The title is the name shown on the long-pressed row.
			i.putExtra("Title", holder.nameView.getText().toString());
			adapter.activity.startActivityForResult(i, 3);
			break;
		case 0x01:
			// The panel is stored on the fragment as chatHolder. The listeners get this menu
			// listener, so they can reach the adapter and its selected room.
			adapter.controller.chatHolder=new ConfirmPanel(adapter.activity, OfflineService.instance.getString(R.string.cancel), 
		                    new ConfirmCancelListener(this), 
		                    OfflineService.instance.getString(R.string.OK), 
		                    new DeleteConfirmListener(this));
			adapter.controller.chatHolder.setMessageText(String.format(OfflineService.instance.getString(R.string.ask_Delete_Chat_Records), holder.nameView.getText()));
			adapter.controller.dialog.setContentView(adapter.controller.chatHolder.getPanel());
			// With cancelable off, the dialog closes only through the panel's buttons.
			adapter.controller.dialog.setCancelable(false);
	    	adapter.controller.dialog.show();
	    	break;
		}
	}
}
