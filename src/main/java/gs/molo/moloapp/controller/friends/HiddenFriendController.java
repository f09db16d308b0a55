/*
 * Each method walks the listeners held by Notifier and forwards its argument unchanged to every
 * listener that is a HiddenFriendListener. Listeners of other types are skipped. No state is kept
 * between calls, so a later list simply replaces nothing here and each call stands alone.
 */
package gs.molo.moloapp.controller.friends;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.friends.listener.HiddenFriendListener;
import gs.molo.moloapp.controller.notification.Notifier;

/**
 * The hidden friends for the hidden friends screen.
 */
public final class HiddenFriendController extends Notifier {

	public HiddenFriendController(NotificationHandler handler) {
		super(handler);
	}

	public final void onHiddenListLoaded(List hidden) {
		for (Object l : listeners.toArray())
			if (l instanceof HiddenFriendListener)
				((HiddenFriendListener) l).onHiddenListLoaded(hidden);
	}

	public final void onHiddenListUpdated(List hidden) {
		for (Object l : listeners.toArray())
			if (l instanceof HiddenFriendListener)
				((HiddenFriendListener) l).onHiddenListUpdated(hidden);
	}

	/**
	 * The failure code is passed through as is, with no mapping or range check.
	 */
	public final void onRequestFailed(int code) {
		for (Object l : listeners.toArray())
			if (l instanceof HiddenFriendListener)
				((HiddenFriendListener) l).onRequestFailed(code);
	}
}
