package gs.molo.moloapp.controller.notification;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notifier.FriendController;

/**
 * The invited friends and the answers to add and block requests, passed on to the add friend
 * screen.
 */
public final class GroupNotifier {
	private final FriendController friendController;

	public GroupNotifier(NotificationHandler handler) {
		friendController = new FriendController(handler);
	}

	/** 10013: the invited friends. */
	public final void showGroups(List friends) {
		friendController.response_FriendList(friends);
	}

	/** 10014: the invited friends after a block. */
	public final void updateGroups(List friends) {
		friendController.handleBlockFriendSuccess(friends);
	}

	/** 10027: the invited friends after an add. */
	public final void removeGroups(List friends) {
		// Goes to the same call as 10014, so the screen treats the list after an add like the list
		// after a block.
		friendController.handleBlockFriendSuccess(friends);
	}

	/** 10057: a new friend was seen. */
	public final void clearGroups() {
		friendController.response_ChatStateChange();
	}

	/** 10026, 13019: a request failed. */
	public final void updateGroupText(int action, String message) {
		// The action tells the screen which request failed; 10005 goes to this same onError.
		friendController.onError(action, message);
	}

	/** 10005: a block failed. */
	public final void updateGroup(int code, String message) {
		// The code takes the place of the action in onError.
		friendController.onError(code, message);
	}
}
