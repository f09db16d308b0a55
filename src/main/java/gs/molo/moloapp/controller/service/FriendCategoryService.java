package gs.molo.moloapp.controller.service;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notification.Notifier;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * Puts the friends picked on the classify screen into the category being edited.
 */
public final class FriendCategoryService extends Notifier {

	/**
	 * Holds no state; the work is done by the static submitSelectedFriends.
	 */
	public FriendCategoryService(NotificationHandler handler) {
		super(handler);
	}

	/**
	 * Moves the friends into the selection of the category being edited (10046).
	 */
	public static void submitSelectedFriends(List friends) {
		// The list is posted as the caller gave it.
		OfflineService.appModel.postToDataThread(MessageFactory.create(10046, friends));
	}
}
