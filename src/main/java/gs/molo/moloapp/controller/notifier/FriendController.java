/*
 * The static methods post requests to the data thread; the answers return through GroupNotifier,
 * which calls the instance methods, and each of those passes them on to the registered
 * FriendUpdateListener objects.
 */
package gs.molo.moloapp.controller.notifier;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notification.Notifier;
import gs.molo.moloapp.controller.notifier.listener.FriendUpdateListener;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * The invited friends for the add friend screen.
 */
public final class FriendController extends Notifier {

	/**
	 * Passing the handler up registers this instance there as soon as it is built.
	 */
	public FriendController(NotificationHandler handler) {
		super(handler);
	}

	/**
	 * Asks the friend model for the invited friends (10013).
	 */
	public static void reloadFriends() {
		OfflineService.appModel.postToDataThread(MessageFactory.create(10013));
	}

	/**
	 * Marks the new friend with this key as seen (10057).
	 */
	public static void markAsRead(String moloKey) {
		OfflineService.appModel.postToDataThread(MessageFactory.create(10057, moloKey));
	}

	public final void response_FriendList(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendUpdateListener)
				((FriendUpdateListener) l).response_FriendList(friends);
	}

	/**
	 * GroupNotifier routes both 10014 and 10027 here, so listeners get the same call after a block
	 * and after an add.
	 */
	public final void handleBlockFriendSuccess(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendUpdateListener)
				((FriendUpdateListener) l).handleBlockFriendSuccess(friends);
	}

	/**
	 * Reached for 10026, 13019 and 10005; for 10005 the block's error code arrives in the action
	 * parameter.
	 */
	public final void onError(int action, String message) {
		for (Object l : listeners.toArray())
			if (l instanceof FriendUpdateListener)
				((FriendUpdateListener) l).onError(action, message);
	}

	public final void response_ChatStateChange() {
		for (Object l : listeners.toArray())
			if (l instanceof FriendUpdateListener)
				((FriendUpdateListener) l).response_ChatStateChange();
	}
}
