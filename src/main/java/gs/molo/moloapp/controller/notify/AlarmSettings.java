package gs.molo.moloapp.controller.notify;

/**
 * The alarm previews of the notification settings; the work is done by settings.AlarmSettings.
 */
public final class AlarmSettings {

	private AlarmSettings() {
	}

	/**
	 * The Integer is passed on without unboxing, so a null reaches the settings class as it is.
	 */
	public static void previewAlarm(Integer alarmId) {
		gs.molo.moloapp.controller.settings.AlarmSettings.previewAlarm(alarmId);
	}

	public static void previewVoipAlarm(int index) {
		gs.molo.moloapp.controller.settings.AlarmSettings.previewVoipAlarm(index);
	}
}
