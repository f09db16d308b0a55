/*
 * Completes a sent chat message when the server acknowledges it. The reply's key and sequence
 * numbers are used to update the stored message and the read time, and then 11014 is announced. A
 * failed status is ignored.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

final class MessageSendCallback extends PacketCallback{
	final ChatManager owner;
	
	final BaseMessage message;
	
	MessageSendCallback(ChatManager owner,BaseMessage message){
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public final void onStatus(int code){
		//failed
		//沒處理
	}
	
	@Override
	public final void onMessage(Packet response){
		//success
		response.setPosition(2);
		// From offset 2, the reply holds the key, then the client sequence, then the server
		// sequence.
		String moloKey = response.readString();
		long clientMsgSEQ = response.readLong();
		long serverMsgSEQ = response.readLong();

		if (moloKey.charAt(0) == 'U') {
			OfflineService.getAppModel().friendManager.findPlayerByCrid(moloKey).getMoloKey();
		}

		// The message is passed to markCancelled before the server sequence is applied to it.
		OfflineService.appModel.chatManager.messageManager.markCancelled(message);
		
		owner.updateMessageAfterServerAck(serverMsgSEQ,clientMsgSEQ);

		ChatManager.notifyReadTime(moloKey, serverMsgSEQ, clientMsgSEQ);

		DataManager.dispatchMessage(MessageFactory.obtain(11014));
	}
}
