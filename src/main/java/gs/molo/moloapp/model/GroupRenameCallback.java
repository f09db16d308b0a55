/*
 * Handles the reply to a request that clears a group's messages. A result of 1 clears the room's
 * messages locally, announces 11031 and reports the history as deleted. A result of 0, or a failed
 * status, announces 11037.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

final class GroupRenameCallback extends PacketCallback{
	
	final ChatManager owner;
	
	GroupRenameCallback(ChatManager owner){
		this.owner = owner;
	}

	@Override
	protected final void onStatus(int code){
		DataManager.dispatchMessage(MessageFactory.obtain(11037));
	}
	
	@Override
	protected final void onMessage(Packet response){
		// payload must already be an Object[] holding the group id, because it is cast before the
		// result is read.
		Object[] args = (Object[])this.payload;
		
		String groupId = (String)args[0];
		response.setPosition(2);
		switch (response.readByte()) {
			case 0:
				//failed
				DataManager.dispatchMessage(MessageFactory.obtain(11037));
				break;
			case 1:
				owner.clearRoomMessages(groupId);
				DataManager.dispatchMessage(MessageFactory.obtain(11031));
				OfflineService.instance.getUpdateManager().onHistoryDeleted();
				break;
		}
	}

}
