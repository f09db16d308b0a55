package gs.molo.moloapp.controller.messagelist;

import gs.molo.moloapp.controller.MessageListController;
import molo.appc.OfflineService;

/**
 * The treasure box login (16001, 16003), passed on to the screen in front.
 */
public final class ConnectionManager {

	public ConnectionManager(MessageListController controller) {
	}

	/** 16001: the address of the treasure box page. */
	public final void updateItem(String url) {
		// Goes through the service's update manager, not listeners, so it reaches the screen that
		// manager shows.
		OfflineService.instance.getUpdateManager().showTreasureBox(url);
	}

	/** 16003: the treasure box login failed with this code. */
	public final void updateState(int code) {
		// The code is passed on unchanged.
		OfflineService.instance.getUpdateManager().onTreasureBoxError(code);
	}
}
