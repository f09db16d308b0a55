package gs.molo.moloapp.controller.notification;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.service.CategoryService;

/**
 * A friend category created (10036) or the error text (10037), passed on to the category screens.
 */
public final class AccountNotifier {
	private final CategoryService categoryService;

	public AccountNotifier(NotificationHandler handler) {
		categoryService = new CategoryService(handler);
	}

	/**
	 * 10036 uses onCategorySaved, the same call SyncNotifier makes for 10040.
	 */
	public final void clearAccount() {
		categoryService.onCategorySaved();
	}

	/**
	 * 10037's text goes to onErrorMessage unchanged.
	 */
	public final void updateAccount(String message) {
		categoryService.onErrorMessage(message);
	}
}
