/*
 * Records the tapped row's position as the selected alarm and plays a preview of the mapped alarm
 * id; nothing is saved until the confirm listener posts it.
 */
package molo.setting;

import android.view.View;

import gs.molo.moloapp.controller.notify.AlarmSettings;

final class NotificationSoundSelectListener implements View.OnClickListener {

	final SettingsNotificationsActivity activity;

	NotificationSoundSelectListener(final SettingsNotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.selectedAlarmIndex = ((SelectItemHolder) view.getTag()).position;
		AlarmSettings.previewAlarm((Integer) activity.alarmIndexToId.get(activity.selectedAlarmIndex));
	}
}
