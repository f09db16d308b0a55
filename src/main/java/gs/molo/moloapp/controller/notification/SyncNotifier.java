package gs.molo.moloapp.controller.notification;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.service.CategoryService;

/**
 * A friend category saved (10040) or the error text (10041), passed on to the category screens.
 */
public final class SyncNotifier {
	private final NotificationHandler handler;

	public SyncNotifier(NotificationHandler handler) {
		this.handler = handler;
	}

	/**
	 * Looked up on every call, as in PushNotifier, with the same cast.
	 */
	private CategoryService categoryService() {
		return (CategoryService) handler.getNotifier(CategoryService.class);
	}

	public final void clearSync() {
		categoryService().onCategorySaved();
	}

	public final void updateSync(String message) {
		// The error text goes to onCategoryMessage, not to onErrorMessage as in PushNotifier.
		categoryService().onCategoryMessage(message);
	}
}
