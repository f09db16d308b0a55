/*
 * Keeps the list of invited friends, with an equals-based membership test and removal of one
 * matching entry.
 */
package gs.molo.moloapp.model.friend;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.ser.chat.ContactBase;
import molo.ser.chat.MoloUser;

/** Manages the list of invited friends. */
public final class InvitedFriendManager extends FriendDataBase
{
	public List invitedFriends;

	public InvitedFriendManager()
	{
		this.invitedFriends = new ArrayList();
		if (this.invitedFriends == null)
		{
			this.invitedFriends = new ArrayList();
		}
	}

	/** Remove a given friend from the list of invitations. */
	@SuppressLint("LongLogTag")
	public final void removeInvited(MoloUser friend)
	{
		Iterator iterator = this.invitedFriends.iterator();

		while (iterator.hasNext())
		{
			// equals is called on the argument, so friend must not be null; only the first equal
			// entry is removed.
			if (friend.equals((ContactBase) iterator.next()))
			{
				iterator.remove();
				break;
			}
		}

		Log.i("molo.NInvitedFriendManager", "invitedFriends size" + this.invitedFriends.size());
	}

	public final boolean isInvited(ContactBase contact)
	{
		// contains uses equals, so any contact equal to a listed one counts as invited.
		return this.invitedFriends.contains(contact);
	}
}
