/*
 * Relays the outcome of category edits to screens: each method calls its same-named method on
 * every listener that is a CategoryEditListener and skips all other listeners. It sends no
 * requests itself; callers push results in.
 */
package gs.molo.moloapp.controller.service;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notification.Notifier;
import gs.molo.moloapp.controller.service.listener.CategoryEditListener;

/**
 * Tells the category screens whether creating, changing or saving categories succeeded.
 */
public final class CategoryService extends Notifier {

	public CategoryService(NotificationHandler handler) {
		super(handler);
	}

	/**
	 * With no matching listener registered the call does nothing; the loop walks the array toArray
	 * returned when it began.
	 */
	public final void onCategorySaved() {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryEditListener)
				((CategoryEditListener) l).onCategorySaved();
	}

	public final void onCategoryUpdated() {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryEditListener)
				((CategoryEditListener) l).onCategoryUpdated();
	}

	public final void onErrorMessage(String message) {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryEditListener)
				((CategoryEditListener) l).onErrorMessage(message);
	}

	public final void onCategoryMessage(String message) {
		for (Object l : listeners.toArray())
			if (l instanceof CategoryEditListener)
				((CategoryEditListener) l).onCategoryMessage(message);
	}
}
