package gs.molo.moloapp.controller.settings;

import java.util.HashMap;

import gs.molo.moloapp.controller.ChatController;
import gs.molo.moloapp.controller.chat.ChatHandlerBase;
import gs.molo.moloapp.controller.settings.listener.NotificationSettingsListener;
import gs.molo.moloapp.controller.settings.listener.NotificationStateListener;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * The notification settings: passes the settings model's answers (20001 to 21002) to the
 * settings screen, and sets or plays the alarm sounds the screen picks.
 */
public final class AlarmSettings extends ChatHandlerBase {

	public AlarmSettings(ChatController controller) {
		super(controller);
	}

	/** Makes the sound with this id the message alarm. */
	public static void setAlarm(Integer alarmId) {
		OfflineService.appModel.postToDataThread(MessageFactory.create(20005, alarmId));
	}

	/** Makes this ringtone the call alarm. */
	public static void setVoipAlarm(Integer alarmId) {
		OfflineService.appModel.postToDataThread(MessageFactory.create(20007, alarmId));
	}

	/** Plays the message alarm sound with this id once. */
	public static void previewAlarm(Integer alarmId) {
		OfflineService.appModel.postToDataThread(MessageFactory.create(21003, alarmId));
	}

	/** Plays the call ringtone at this index once. */
	public static void previewVoipAlarm(int index) {
		// The ringtone is chosen by its list index, while the message alarm sound is chosen by id.
		OfflineService.appModel.postToDataThread(MessageFactory.create(21005, index, 0));
	}

	/**
	 * Each answer goes only to NotificationSettingsListener instances; only onLoadData goes to
	 * NotificationStateListener.
	 */
	public final void onSettingConfigChange(SettingConfig config) {
		for (Object l : listeners.toArray())
			if (l instanceof NotificationSettingsListener)
				((NotificationSettingsListener) l).onSettingsLoaded(config);
	}

	/**
	 * item is the setting that changed, and value is its new value as a string.
	 */
	public final void onChatEvent(int item, String value) {
		for (Object l : listeners.toArray())
			if (l instanceof NotificationSettingsListener)
				((NotificationSettingsListener) l).onSettingChanged(item, value);
	}

	/**
	 * type tells which list is loaded; both maps are passed on as received.
	 */
	public final void onChatDataEvent(int type, HashMap defaultSounds, HashMap systemSounds) {
		for (Object l : listeners.toArray())
			if (l instanceof NotificationSettingsListener)
				((NotificationSettingsListener) l).onRingtonesLoaded(type, defaultSounds, systemSounds);
	}

	/** 20022: the settings could not be saved. */
	public final void onLoadData() {
		for (Object l : listeners.toArray())
			if (l instanceof NotificationStateListener)
				((NotificationStateListener) l).onDisconnected();
	}
}
