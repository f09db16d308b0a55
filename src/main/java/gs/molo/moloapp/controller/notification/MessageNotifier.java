package gs.molo.moloapp.controller.notification;

import java.util.List;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.friend.BlockFriendPresenter;

/**
 * The blocked users (10007), again after an unblock (10022), or the unblock's error code (10011),
 * passed on to the blocked friends screen.
 */
public final class MessageNotifier {
	private final BlockFriendPresenter presenter;

	public MessageNotifier(NotificationHandler handler) {
		presenter = new BlockFriendPresenter(handler);
	}

	/**
	 * 10007 and 10022 both carry the full blocked list but reach different presenter methods.
	 */
	public final void showMessages(List blocked) {
		presenter.onFriendList(blocked);
	}

	public final void removeMessages(List blocked) {
		presenter.onBlockList(blocked);
	}

	/**
	 * 10011: the code is passed on unchanged.
	 */
	public final void removeMessage(int code) {
		presenter.onError(code);
	}
}
