/*
 * Sends the friend verification message: it shows progress and posts one message to the data
 * thread carrying the source type, the target key and the typed intro text.
 */
package molo.addfriend;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;

/** 验证消息页面，发送按钮点击事件 */
final class SendIntroClickListener implements View.OnClickListener {

	final AddFriendBySelfIntroductionActivity activity;

	SendIntroClickListener(AddFriendBySelfIntroductionActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.showProgress();
		final int arg1 = activity.sourceType;
		final String arg2 = activity.moloKey;
		// The text is sent as typed, with no trimming or length check here.
		final String arg3 = activity.introInput.getText().toString();

		final Message m = MessageFactory.create(10029, arg1, arg2, arg3);
		OfflineService.appModel.postToDataThread(m);
	}

}
