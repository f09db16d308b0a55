package molo.addfriend;

import molo.ser.chat.MoloUser;

/**
 * A user ID search result that arrived while the search screen was not in front; the screen shows
 * it on its next resume and then clears it.
 */
public final class PendingFriendInfo {

	public boolean hasPending = false;
	/**
	 * It is boxed, so a null stored here throws when unboxed to int.
	 */
	public Integer action = 0;
	public String pendingId;
	public MoloUser friend;
}
