package gs.molo.moloapp.sync.chatroom;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Bridges the request manager's reply back to the waiting notify mission. Both callbacks must
 * signal, or waitForResponse would not return.
 */
final class ChatroomNotifyCallback extends PacketCallback
{
	// owner
	final ChatroomNotifySync owner;
	
	// constructors
	ChatroomNotifyCallback(ChatroomNotifySync owner)
	{
		// save
		this.owner = owner;
	}

	/**
	 * On a status or error report no packet is stored, so the owner sees a null response and
	 * resubmits itself.
	 */
	@Override
	protected void onStatus(int error)
	{
		Log.i("ChatroomMsgNotifySync", "onError");
		
		// signal owner's response
		this.owner.notifyResponse();
	}
	
	/**
	 * The packet is stored before the signal so the woken mission reads it.
	 */
	@Override
	protected void onMessage(Packet packet)
	{
		// save response packet
		this.owner.response = packet;
		
		// signal owner's response
		this.owner.notifyResponse();
	}
}
