package gs.molo.moloapp.controller.settings.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * The friend settings screen: given the settings, each change and the state of the contact
 * import.
 */
public interface FriendSettingsListener extends Callback {

	/**
	 * code is the error code the setting change failed with.
	 */
	void onSettingFailed(int code);

	void onSettingChanged(int item, boolean value);

	void onImportTimeUpdated(long time, boolean complete);

	/**
	 * overwork is true while a contact import is running, as NotifyHandler passes it.
	 */
	void onSyncStateChanged(boolean overwork);

	void onSettingsLoaded(boolean autoAdd, boolean allowBeAdd, String hiddenCount, String lockedCount, long time);

	void onSyncProgress(int percent);
}
