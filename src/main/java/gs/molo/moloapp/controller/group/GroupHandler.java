package gs.molo.moloapp.controller.group;

import java.util.List;

import gs.molo.moloapp.controller.ListenerRegistry;
import gs.molo.moloapp.controller.MessageListController;
import gs.molo.moloapp.controller.group.listener.GroupCallback;
import molo.a.util.PluginInfo;

/**
 * The games (codes 16004 to 16012), passed on to the games tab.
 */
public final class GroupHandler extends ListenerRegistry {

	/**
	 * The controller is not stored. This class only fans out to GroupCallback listeners.
	 */
	public GroupHandler(MessageListController controller) {
	}

	/** 16004: a game was picked. */
	public final void updateItem(PluginInfo game, boolean skip) {
		for (Object l : listeners.toArray())
			if (l instanceof GroupCallback)
				((GroupCallback) l).onGameClicked(game, skip);
	}

	/** 16007: the games. */
	public final void saveItems(List games) {
		for (Object l : listeners.toArray())
			if (l instanceof GroupCallback)
				((GroupCallback) l).showGames(games);
	}

	/** 16005, 16009: the games after a download changed. */
	public final void removeItems(List games) {
		// Both 16005 and 16009 end here, so the tab cannot tell them apart.
		for (Object l : listeners.toArray())
			if (l instanceof GroupCallback)
				((GroupCallback) l).onGamesUpdated(games);
	}

	/** 16010: a game may start with its login. */
	public final void createVoiceGroup(String name, String guid, String otp) {
		// name, guid and otp go through unchanged; this class neither stores nor changes them.
		for (Object l : listeners.toArray())
			if (l instanceof GroupCallback)
				((GroupCallback) l).launchGame(name, guid, otp);
	}

	/** 16011: downloading or starting a game failed. */
	public final void addVoiceGroup(PluginInfo game, int messageId) {
		// 16011: game and messageId pass unchanged to onGameError.
		for (Object l : listeners.toArray())
			if (l instanceof GroupCallback)
				((GroupCallback) l).onGameError(game, messageId);
	}

	/** 16012: a game request failed with this code. */
	public final void setVoiceGroupState(int code) {
		for (Object l : listeners.toArray())
			if (l instanceof GroupCallback)
				((GroupCallback) l).showErrorCode(code);
	}
}
