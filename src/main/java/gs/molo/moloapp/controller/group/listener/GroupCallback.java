package gs.molo.moloapp.controller.group.listener;

import java.util.List;

import gs.molo.moloapp.controller.Callback;
import molo.a.util.PluginInfo;

/**
 * The games tab: given the games, a game to start and the errors of downloading or starting one.
 */
public interface GroupCallback extends Callback {

	void showErrorCode(int code);

	/**
	 * Called once per 16010 with the values unchanged.
	 */
	void launchGame(String name, String guid, String otp);

	void showGames(List list);

	void onGameError(PluginInfo game, int messageId);

	void onGameClicked(PluginInfo game, boolean skip);

	void onGamesUpdated(List list);
}
