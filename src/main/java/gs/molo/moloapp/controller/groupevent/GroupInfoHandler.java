package gs.molo.moloapp.controller.groupevent;

import java.util.List;

import gs.molo.moloapp.controller.GroupEventHandler;
import gs.molo.moloapp.controller.status.StatusManager;

/**
 * Changes of the friend list, passed on to the main screen: the sections to show (10032) or a
 * refresh of the current tab after any other change.
 */
public final class GroupInfoHandler {
	private final StatusManager statusManager;

	public GroupInfoHandler(GroupEventHandler handler) {
		statusManager = new StatusManager(handler);
	}

	/** 10016, 10019: the friend or hidden friend list changed. */
	public final void onGroupCleared() {
		statusManager.refreshCurrentTab();
	}

	/** 10005, 10006: a friend was blocked or hidden. */
	public final void onGroupUpdated(int result) {
		// result is ignored: for a block or a hide, the current tab is only refreshed.
		statusManager.refreshCurrentTab();
	}

	/** 10050: the friend categories were synced. */
	public final void onGroupClosed() {
		statusManager.refreshCurrentTab();
	}

	public final void onGroupMembersLoaded(List sections) {
		// Only 10032 carries sections; every other change falls back to a tab refresh.
		statusManager.showFriendSections(sections);
	}

	public final void onGroupRemoved(int moloId) {
		// moloId is ignored; the whole current tab is refreshed.
		statusManager.refreshCurrentTab();
	}

	public final void onGroupRefreshed() {
		statusManager.refreshCurrentTab();
	}
}
