package gs.molo.moloapp.controller.notification;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.friends.HiddenFriendController;

/**
 * The hidden friends (10008), again after an unhide (10023), or the unhide's error code (10012),
 * passed on to the hidden friends screen.
 */
public final class ContactNotifier {
	private final HiddenFriendController controller;

	public ContactNotifier(NotificationHandler handler) {
		controller = new HiddenFriendController(handler);
	}

	/**
	 * The first load, kept apart from the list that follows an unhide.
	 */
	public final void updateContacts(List hidden) {
		controller.onHiddenListLoaded(hidden);
	}

	/**
	 * 10023 carries the whole hidden list again, not only the friend unhidden.
	 */
	public final void removeContacts(List hidden) {
		controller.onHiddenListUpdated(hidden);
	}

	/**
	 * 10012: the code is passed on unchanged.
	 */
	public final void removeContact(int code) {
		controller.onRequestFailed(code);
	}
}
