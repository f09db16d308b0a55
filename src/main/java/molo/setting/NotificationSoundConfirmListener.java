/*
 * Commits the chosen alert sound. It maps the selected list index to an alarm id through
 * alarmIndexToId, posts that id as text in message 20005, then closes the dialog.
 */
package molo.setting;

import android.os.Message;
import android.view.View;

import molo.appc.OfflineService;
import gs.molo.moloapp.messages.MessageFactory;

final class NotificationSoundConfirmListener implements View.OnClickListener {
	
	final SettingsNotificationsActivity	activity;
	
	NotificationSoundConfirmListener(final SettingsNotificationsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.showProgress();
		final Message msg = MessageFactory.create(20005,String.valueOf(activity.alarmIndexToId.get(activity.selectedAlarmIndex)));
		OfflineService.appModel.postToDataThread(msg);
		activity.dialog.dismiss();
	}
}
