/*
 * Handles the server reply to a chat room setting change. A result byte picks the outcome. Success
 * carries a room id and a settings byte whose bit 0 turns message notification on or off for the
 * room and, for a group room, for its stored group. The outcome is announced as message 11030 on
 * failure or 11021 on success.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.a.room.GroupRoom;
import molo.a.util.AppUtils;

final class ChatRoomSettingCallback extends PacketCallback{
	
	final ChatManager owner;
	
	ChatRoomSettingCallback(ChatManager owner){
		this.owner = owner;
	}

	@Override
	public final void onStatus(int code){
		DataManager.dispatchMessage(MessageFactory.obtain(11030,Integer.valueOf(code)));
	}
	
	@Override
	public final void onMessage(Packet response){
		// The result byte sits at offset 2. A result of 0 sends the same 11030 message that
		// onStatus sends, with 0 as its code.
		response.setPosition(2);
		switch (response.readByte()) {
		case 0:
			DataManager.dispatchMessage(MessageFactory.obtain(11030, Integer.valueOf(0)));
			break;
		case 1:
				String id = response.readString();
				byte settings = response.readByte();
				
				BaseChatRoom room = owner.getChatRoomById(id);
				
				boolean switchNotify = AppUtils.getBit(settings, 0);
				// The id must name a room the owner knows, since locking a null room throws.
				synchronized (room) {
					room.setNeedNotifyMsg(switchNotify);
				}
				//改資料庫狀態
				if(room instanceof GroupRoom){
					GroupManager groupManager = OfflineService.appModel.groupManager;
					BaseGroup group = groupManager.getGroup(id);
					group.setNeedNotifyMsg(switchNotify);
					groupManager.updateGroup(group);
				}
			owner.refreshNotifyState();
			DataManager.dispatchMessage(MessageFactory.obtain(11021));
			break;
		default:
			break;
		}
	}
}
