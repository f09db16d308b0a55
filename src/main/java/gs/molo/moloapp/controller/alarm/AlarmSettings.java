package gs.molo.moloapp.controller.alarm;

/**
 * The alarm choices of the notification settings, as the sound list sets them; the work is done
 * by settings.AlarmSettings.
 */
public final class AlarmSettings {

	/**
	 * Static forwarding only, so it cannot be instantiated.
	 */
	private AlarmSettings() {
	}

	/**
	 * alarmId is passed on as it is, null included.
	 */
	public static void setAlarm(Integer alarmId) {
		gs.molo.moloapp.controller.settings.AlarmSettings.setAlarm(alarmId);
	}

	public static void setVoipAlarm(Integer alarmId) {
		gs.molo.moloapp.controller.settings.AlarmSettings.setVoipAlarm(alarmId);
	}
}
