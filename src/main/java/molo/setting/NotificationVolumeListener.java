/*
 * Records the tapped row's position as the VoIP alarm choice and previews it by that raw index,
 * without passing it through alarmIndexToId.
 */
package molo.setting;

import android.view.View;

import gs.molo.moloapp.controller.notify.AlarmSettings;

final class NotificationVolumeListener implements View.OnClickListener {

	final SettingsNotificationsActivity activity;

	NotificationVolumeListener(final SettingsNotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.selectedVoipAlarmIndex = ((SelectItemHolder) view.getTag()).position;
		AlarmSettings.previewVoipAlarm(activity.selectedVoipAlarmIndex);
	}
}
