package gs.molo.moloapp.controller.notification;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import molo.choosemember.MemberEditCallback;

/**
 * The friends to hide or block and the outcome of hiding or blocking them, for the member edit
 * screen.
 */
public final class MemberEditService extends Notifier {

	/**
	 * Notifier registers it with the handler, so the member edit screen finds it by class.
	 */
	public MemberEditService(NotificationHandler handler) {
		super(handler);
	}

	/** 10015, 10018: the blocked or hidden list changed, so the action went through. */
	public final void clearFriends() {
		// Success is inferred from the changed list; no list is passed on.
		for (Object l : listeners.toArray())
			if (l instanceof MemberEditCallback)
				((MemberEditCallback) l).onActionSuccess();
	}

	/** 10001: the friends. */
	public final void updateFriends(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof MemberEditCallback)
				((MemberEditCallback) l).onMembersLoaded(friends);
	}

	/** 10002: the friends matching a search. */
	public final void removeFriends(List matches) {
		for (Object l : listeners.toArray())
			if (l instanceof MemberEditCallback)
				((MemberEditCallback) l).onSearchResult(matches);
	}

	/** 10005, 10006: blocking or hiding failed. */
	public final void updateFriend(int code) {
		// Hide and block failures share this path; only the code tells them apart.
		for (Object l : listeners.toArray())
			if (l instanceof MemberEditCallback)
				((MemberEditCallback) l).onActionFailed(code);
	}
}
