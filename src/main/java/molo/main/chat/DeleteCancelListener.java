/*
 * Runs when OK is chosen in the delete dialog opened by ChatDeleteClickListener. It removes the
 * adapter's selected room from chatManager, then makes the chat fragment load its data again.
 */
package molo.main.chat;

import android.content.DialogInterface;

import molo.appc.OfflineService;

final class DeleteCancelListener implements android.content.DialogInterface.OnClickListener 
{
	final ChatListAdapter adapter;

	DeleteCancelListener(ChatListAdapter chatListAdapter)
	{
		adapter = chatListAdapter;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// Does nothing when no room has been selected.
		if(adapter.selectedRoom == null)
			return;
		OfflineService.getAppModel().chatManager.removeChatRoom(adapter.selectedRoom.getChatRoomID());
		adapter.controller.startLoading();
	}
}
