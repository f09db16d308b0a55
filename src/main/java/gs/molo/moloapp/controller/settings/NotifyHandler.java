package gs.molo.moloapp.controller.settings;

import gs.molo.moloapp.controller.ChatController;
import gs.molo.moloapp.controller.chat.ChatHandlerBase;
import gs.molo.moloapp.controller.settings.listener.FriendSettingsListener;

/**
 * The friend settings and the contact import (20013 to 20021), passed on to the friend settings
 * screen.
 */
public final class NotifyHandler extends ChatHandlerBase {

	/**
	 * Each callback goes only to FriendSettingsListener instances; other listeners registered here
	 * are passed over.
	 */
	public NotifyHandler(ChatController controller) {
		super(controller);
	}

	/** 20018: the time of the last contact import. */
	public final void onPcOnlineReply(long time, boolean complete) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendSettingsListener)
				((FriendSettingsListener) l).onImportTimeUpdated(time, complete);
	}

	/** 20013: all friend settings. */
	public final void onFriendStatusChange(boolean autoAdd, boolean allowBeAdd, String hiddenCount, String lockedCount, long time) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendSettingsListener)
				((FriendSettingsListener) l).onSettingsLoaded(autoAdd, allowBeAdd, hiddenCount, lockedCount, time);
	}

	/** 20014, 20015: a friend setting was saved. */
	public final void onNotifyEvent(int item, boolean value) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendSettingsListener)
				((FriendSettingsListener) l).onSettingChanged(item, value);
	}

	/** 20016: saving a friend setting failed. */
	public final void onNumberMessage(int code) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendSettingsListener)
				((FriendSettingsListener) l).onSettingFailed(code);
	}

	/** 20020: progress of the contact import in percent. */
	public final void onViceLogin(int percent) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendSettingsListener)
				((FriendSettingsListener) l).onSyncProgress(percent);
	}

	/** 20021: whether a contact import is running. */
	public final void onBindMobilesChanged(boolean running) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendSettingsListener)
				((FriendSettingsListener) l).onSyncStateChanged(running);
	}
}
