/*
 * Handles the OK button of the delete panel opened from the item menu. It removes the selected
 * room, reloads the fragment's data and closes the fragment's dialog.
 */
package molo.main.chat;

import android.view.View;

import molo.appc.OfflineService;

final class DeleteConfirmListener implements View.OnClickListener
{
	final ChatItemMenuListener menuListener;

	DeleteConfirmListener(ChatItemMenuListener menuListener){
		this.menuListener = menuListener;
	}

	public final void onClick(View v)
	{
		// Relies on showItemMenu having set selectedRoom. There is no null check here, unlike in
		// the menu listener.
		OfflineService.getAppModel().chatManager.removeChatRoom(menuListener.adapter.selectedRoom.getChatRoomID());
		menuListener.adapter.controller.startLoading();
		menuListener.adapter.controller.dialog.dismiss();
	}
}
