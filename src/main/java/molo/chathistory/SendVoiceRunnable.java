/*
 * Posts the recorded bytes for the current chat room to the data thread as a message. The length
 * is cut to whole seconds, e.g. 3450 ms becomes 3000.
 */
package molo.chathistory;

import android.os.Message;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

final class SendVoiceRunnable implements Runnable {
	/** 送出語音 */
	final VoiceRecordController owner;
	SendVoiceRunnable(VoiceRecordController owner) {
		this.owner = owner;
	}
	public final void run() {
		Message msg = MessageFactory.createMessage(
				11028, 
				owner.activity.roomInfo.getChatRoomID(), 
				owner.recorder.data, 
				(int) (owner.recordTime.getTime() / 1000 * 1000));
		OfflineService.appModel.postToDataThread(msg);
	}
};
