/*
 * When clicked, posts message 18014 carrying the edit activity's current items list to the app
 * model's data thread, then finishes the wrapped activity.
 */
package molo.emotion;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

final class EmotionEditSaveListener implements View.OnClickListener {

	final MyEmotionEditActivity activity;

	EmotionEditSaveListener(MyEmotionEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        Message message = MessageFactory.createMessage(18014, activity.items);
        OfflineService.appModel.postToDataThread(message);
        activity.activity.finish();
	}

}
