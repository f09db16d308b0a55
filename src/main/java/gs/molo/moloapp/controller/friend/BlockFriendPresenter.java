/*
 * Each method walks the listeners held by Notifier and forwards its argument unchanged to every
 * listener that is a BlockFriendView. Listeners of other types get nothing. The three methods
 * share no state, so they may be called in any order.
 */
package gs.molo.moloapp.controller.friend;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.friend.listener.BlockFriendView;
import gs.molo.moloapp.controller.notification.Notifier;

/**
 * The blocked users for the blocked friends screen.
 */
public final class BlockFriendPresenter extends Notifier {

	public BlockFriendPresenter(NotificationHandler handler) {
		super(handler);
	}

	public final void onFriendList(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof BlockFriendView)
				((BlockFriendView) l).onFriendList(friends);
	}

	public final void onBlockList(List friends) {
		for (Object l : listeners.toArray())
			if (l instanceof BlockFriendView)
				((BlockFriendView) l).onBlockList(friends);
	}

	/**
	 * The code is not checked or mapped here; the view decides what it means.
	 */
	public final void onError(int code) {
		for (Object l : listeners.toArray())
			if (l instanceof BlockFriendView)
				((BlockFriendView) l).onError(code);
	}
}
