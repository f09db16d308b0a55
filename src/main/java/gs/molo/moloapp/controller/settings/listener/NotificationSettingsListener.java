package gs.molo.moloapp.controller.settings.listener;

import java.util.HashMap;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.data.SettingConfig;

/**
 * The notification settings screen: given all settings, a changed setting and the lists of alarm
 * sounds and ringtones.
 */
public interface NotificationSettingsListener extends Callback {

	void onSettingsLoaded(SettingConfig config);

	void onSettingChanged(int item, String value);

	/**
	 * type tells which sound list is loaded; the two maps hold the default sounds and the system
	 * sounds.
	 */
	void onRingtonesLoaded(int type, HashMap defaultSounds, HashMap systemSounds);
}
