/*
 * Holds the current friend list for FriendManager and tests membership with equals-based contains.
 * setFriends replaces the contents of the same list object under its lock, so a list obtained from
 * getFriends sees the new contents.
 */
package gs.molo.moloapp.model.friend;

import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.List;

import molo.ser.chat.ContactBase;
import molo.ser.chat.MoloUser;

public final class FriendStore extends FriendDataBase
{
	private List friends;
	FriendManager friendModel;

	public FriendStore(FriendManager friendModel)
	{
		this.friends = new ArrayList();
		this.friendModel = friendModel;
	}

	public final List getFriends()
	{
		return this.friends;
	}

	public final void setFriends(List friends)
	{
		synchronized (this.friends)
		{
			this.friends.clear();
			this.friends.addAll(friends);
		}
	}

	public final void addFriend(MoloUser friend)
	{
		// Adding a friend equal to one already present leaves a single entry.
		if (!this.isFriend(friend))
		{
			this.friends.add(friend);
		}
	}

	public final boolean isFriend(ContactBase friend)
	{
		return this.friends != null && friend != null ? this.friends.contains(friend) : false;
	}

	public final void removeFriend(MoloUser friend)
	{
		this.friends.remove(friend);
	}
}
