/*
 * Each method looks up the StatusManager registered in GroupEventHandler and forwards the event to
 * it.
 */
package gs.molo.moloapp.controller.groupevent;

import gs.molo.moloapp.controller.GroupEventHandler;
import gs.molo.moloapp.controller.status.StatusManager;

/**
 * New friends (10053) and network changes (22002), passed on to the main screen.
 */
public final class GroupStateHandler {
	private final GroupEventHandler handler;

	public GroupStateHandler(GroupEventHandler handler) {
		this.handler = handler;
	}

	/**
	 * Looked up on every call rather than stored, so each event reaches whichever StatusManager is
	 * registered at that moment.
	 */
	private StatusManager statusManager() {
		return (StatusManager) handler.getEventHandler(StatusManager.class);
	}

	public final void onGroupPaused() {
		statusManager().onNewFriendsArrived();
	}

	public final void onGroupOpened() {
		statusManager().refreshBroadcastVisibility();
	}

	/**
	 * Always passes true, so this path never reports a lost connection.
	 */
	public final void onGroupResumed() {
		statusManager().onNetworkChanged(true);
	}
}
