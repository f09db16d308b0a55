package gs.molo.moloapp.controller.notification;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.service.FriendCategoryService;
import gs.molo.moloapp.controller.service.FriendService;
import gs.molo.moloapp.data.CategoryData;

/**
 * The friend categories and the friend lists used to fill them (10042 to 10051), passed on to the
 * category screens.
 */
public final class BadgeNotifier {
	private final FriendService friendService;

	public BadgeNotifier(NotificationHandler handler) {
		// Each method forwards one message to the friend service unchanged; the method names don't
		// match the messages, so go by the codes above each one.
		friendService = new FriendService(handler);
		// Registered for the classify screen, which submits its choice through it.
		new FriendCategoryService(handler);
	}

	/** 10042: the categories. */
	public final void updateBadges(List categories) {
		// The list is not checked for null or empty here.
		friendService.onCategoryList(categories);
	}

	/** 10043: the category chosen for editing. */
	public final void updateBadge(CategoryData category) {
		friendService.onCategoryResult(category);
	}

	/** 10044: the friends selected for the category. */
	public final void removeBadges(List friends) {
		// Despite the name, this passes on the selected friends; nothing is removed here.
		friendService.onFriendList(friends);
	}

	/** 10045: the friends not selected. */
	public final void showBadges(List friends) {
		friendService.onRefusedFriends(friends);
	}

	/** 10049: every friend that can be put in a category. */
	public final void resetBadges(List friends) {
		friendService.onRecommendedFriends(friends);
	}

	/** 10051: the friends matching a search. */
	public final void refreshBadges(List friends) {
		friendService.onSearchResult(friends);
	}
}
