/*
 * Two sides of friend category loading: the static load methods post request messages to the data
 * thread and return at once, and the instance methods pass result lists on to every registered
 * listener that is a CategoryListener, which includes FriendListener screens since that interface
 * extends it. The load methods need no instance, while the result methods need one; nothing here
 * links a request to its answer.
 */
package gs.molo.moloapp.controller.service;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notification.Notifier;
import gs.molo.moloapp.controller.service.listener.CategoryListener;
import gs.molo.moloapp.data.CategoryData;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * The friend categories and the friend lists used to fill them, for the category screens.
 */
public final class FriendService extends Notifier {

	public FriendService(NotificationHandler handler) {
		super(handler);
	}

	/**
	 * Asks the friend model for the categories (10042).
	 */
	public static void loadCategories() {
		OfflineService.appModel.postToDataThread(MessageFactory.create(10042));
	}

	/**
	 * Asks the friend model for all friends that can be put in a category (10049).
	 */
	public static void loadFriends() {
		OfflineService.appModel.postToDataThread(MessageFactory.create(10049));
	}

	/**
	 * The list is passed through as is, so every screen gets the same object; a null list goes out
	 * as null.
	 */
	public final void onCategoryList(List categories) {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryListener)
				((CategoryListener) l).onCategoryList(categories);
	}

	/**
	 * Screens not implementing CategoryListener are skipped silently.
	 */
	public final void onCategoryResult(CategoryData data) {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryListener)
				((CategoryListener) l).onCategoryResult(data);
	}

	public final void onFriendList(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryListener)
				((CategoryListener) l).onFriendList(friends);
	}

	public final void onRefusedFriends(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryListener)
				((CategoryListener) l).onRefusedFriends(friends);
	}

	public final void onRecommendedFriends(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryListener)
				((CategoryListener) l).onRecommendedFriends(friends);
	}

	public final void onSearchResult(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryListener)
				((CategoryListener) l).onSearchResult(friends);
	}
}
