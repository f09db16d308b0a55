package gs.molo.moloapp.sync.chatroom;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Hands one page of a room's messages to the waiting mission; after a status no packet is stored.
 */
final class ChatroomMsgCallback extends PacketCallback
{
	final ChatroomMsgSyncMission owner;

	ChatroomMsgCallback(ChatroomMsgSyncMission owner)
	{
		this.owner = owner;
	}

	@Override
	protected void onStatus(int error)
	{
		// response is left untouched, so the mission sees no new packet.
		this.owner.notifyResponse();
	}

	@Override
	protected void onMessage(Packet packet)
	{
		// Stored before the notify so the woken mission reads this packet.
		this.owner.response = packet;
		this.owner.notifyResponse();
	}
}
