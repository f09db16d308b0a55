/*
 * Confirms a multimedia selection. It shows the loading indicator, sets RESULT_OK (-1) on the
 * hosting activity and finishes it.
 */
package molo.gallery;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.a.util.AppConfig;

final class MultimediaConfirmClickListener implements View.OnClickListener {
	final MultimediaDetailActivity activity;

	MultimediaConfirmClickListener(MultimediaDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.pb_loading.setVisibility(View.VISIBLE);
		this.activity.activity9.setResult(-1);

		// For types 11, 12, 14 and 15 the activity closes without posting anything to the data
		// thread.
		if ((this.activity.type == 11) || (this.activity.type == 12) || (this.activity.type == 14) || (this.activity.type == 15)) {
			this.activity.activity9.finish();
			return;
		}

		// Every other type first posts message code 11015 with the chat room ID, region key, 256,
		// 256 and true.
		Message msg =
				  MessageFactory.create(11015, activity.chat_room.getChatRoomID(), AppConfig.regionKey, 256, 256, Boolean.valueOf(true));
		OfflineService.appModel.postToDataThread(msg);
		activity.activity9.finish();
	}
}
