/*
 * Forwards the photo currently shown in the chat photo viewer. Once its image has loaded, the
 * photo's message ID is posted to the data thread under message code 11010, and the chat transfer
 * screen is then opened for a result.
 */
package molo.gallery;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.messages.MessageFactory;

import java.util.ArrayList;

import molo.appc.OfflineService;
import molo.chatTransfered.ChatTransferActivity;

final class ForwardImageClickListener implements View.OnClickListener {
	final ChatPhotoDetailActivity activity;

	ForwardImageClickListener(ChatPhotoDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Taps are ignored until the current page's image has loaded.
		if (!this.activity.adapter.isCurrentLoaded())
			return;
		ArrayList msgIds = new ArrayList();
		msgIds.add(Long.valueOf(((BaseMessage) this.activity.photoList.get(this.activity.currentPosition)).getMsgID()));
		Message msg = MessageFactory.create(11010, msgIds);

		OfflineService.appModel.postToDataThread(msg);
		Intent intent = new Intent(this.activity, ChatTransferActivity.class);
		this.activity.startActivityForResult(intent, 9);
	}
}
