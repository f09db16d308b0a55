/*
 * Posts the screen-on push choice. It shows progress on the notifications screen, then sends
 * message 20010 with the picked option index as text, so the first option sends "0".
 */
package molo.setting;

import android.content.DialogInterface;
import android.os.Message;

import molo.appc.OfflineService;
import gs.molo.moloapp.messages.MessageFactory;

final class PushScreenOnDialogListener implements DialogInterface.OnClickListener {

	final NotificationsClickListener owner;

	PushScreenOnDialogListener(final NotificationsClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.showProgress();
		final Message msg = MessageFactory.create(20010, String.valueOf(which));
		OfflineService.appModel.postToDataThread(msg);
	}

}
