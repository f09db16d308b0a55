package gs.molo.moloapp.controller.conversation;

import gs.molo.moloapp.controller.ListenerRegistry;
import gs.molo.moloapp.controller.notifier.listener.FriendUpdateListener;

/**
 * Tells the screens that keep friend chat states that a friend's relation, and so his chat,
 * changed (10028).
 */
public final class RecordDelegate extends ListenerRegistry {

	/**
	 * No friend is named. Each FriendUpdateListener is only told that some chat state changed.
	 */
	public final void response_ChatStateChange() {
		for (Object l : listeners.toArray())
			if (l instanceof FriendUpdateListener)
				((FriendUpdateListener) l).response_ChatStateChange();
	}
}
