package gs.molo.moloapp.controller.notification;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.service.CategoryService;

/**
 * A friend category changed (10038) or the error text (10039), passed on to the category screens.
 */
public final class PushNotifier {
	private final NotificationHandler handler;

	public PushNotifier(NotificationHandler handler) {
		this.handler = handler;
	}

	/**
	 * Looked up on every call rather than kept; the cast assumes the handler holds a
	 * CategoryService under that class.
	 */
	private CategoryService categoryService() {
		return (CategoryService) handler.getNotifier(CategoryService.class);
	}

	public final void clearPush() {
		// 10038 reports a changed category as onCategoryUpdated.
		categoryService().onCategoryUpdated();
	}

	public final void updatePush(String message) {
		categoryService().onErrorMessage(message);
	}
}
