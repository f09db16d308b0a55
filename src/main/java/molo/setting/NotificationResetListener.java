/*
 * Posts two messages to the data thread in order: first 21004 with no payload, then 20007 with the
 * selected VoIP alarm index as text. No progress indicator is shown.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import molo.appc.OfflineService;
import gs.molo.moloapp.messages.MessageFactory;

final class NotificationResetListener implements View.OnClickListener {
	
	final SettingsNotificationsActivity	activity;
	
	NotificationResetListener(final SettingsNotificationsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		Message msg;
		msg = MessageFactory.create(21004);
		OfflineService.appModel.postToDataThread(msg);
		msg = MessageFactory.create(20007, String.valueOf(activity.selectedVoipAlarmIndex));
		OfflineService.appModel.postToDataThread(msg);
	}
}
