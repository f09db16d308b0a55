/*
 * Keeps the list of hidden players and sends hide and unhide requests. sendAddHidden and
 * sendRemoveHidden write each id's key, send the request and pass the id list to the callback as
 * payload. The callback applies the result later: AddHiddenCallback through loadHidden, and
 * RemoveHiddenCallback by editing hiddenFriends directly. hiddenFriends is public and shared with
 * those callbacks.
 */
package gs.molo.moloapp.model.friend;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.ser.chat.MoloUser;

/** Manages hidden friends. */
public final class HiddenFriendManager extends FriendDataBase
{
	public List hiddenFriends; // hidden friends
	FriendManager friendModel;

	public HiddenFriendManager(FriendManager friendModel)
	{
		this.hiddenFriends = new ArrayList();
		this.friendModel = friendModel;
	}

	/** Moves the given players into the hidden list. */
	public final void loadHidden(List hiddenFriends)
	{
		synchronized (this.hiddenFriends)
		{
			Iterator iterator = hiddenFriends.iterator();

			while (iterator.hasNext())
			{
				long hiddenId = ((Long) iterator.next()).longValue();
				MoloUser friend = this.friendModel.findPlayer(hiddenId);
				// Remove from friends, new players and favorites.
				this.friendModel.removeRealFriend(friend);
				this.friendModel.removeNewPlayer(friend);
				this.friendModel.setFavorite(5, false, friend);

				// The contains check keeps one entry per player even when the same id is loaded
				// twice.
				if (!this.hiddenFriends.contains(friend))
				{
					this.hiddenFriends.add(friend);
				}
			}
		}

		// The refresh and both messages run once per call, after the lock is released, however
		// many ids were given.
		this.friendModel.refreshFriends();
		DataManager.dispatchMessage(MessageFactory.create(10019));
		DataManager.dispatchMessage(MessageFactory.create(10018));
	}

	public final void removeHidden(MoloUser friend)
	{
		this.hiddenFriends.remove(friend);
	}

	/** Send a request to hide specified players. */
	public final void sendAddHidden(List ids)
	{
		Packet packet = new Packet();
		packet.writeByteValue(9);
		packet.writeByteValue(9);
		// The add request carries the id count before the keys; the remove request below writes
		// keys only.
		packet.writeInt(ids.size());
		Iterator iterator = ids.iterator();

		// The outer loop runs once: the inner loop writes every key, then the request is sent and
		// the method returns.
		while (true)
		{
			while (iterator.hasNext())
			{
				long id = ((Long) iterator.next()).longValue();

				try
				{
					// An id whose lookup or key write throws is skipped, and nothing is written
					// for it.
					String moloKey = this.friendModel.findPlayer(id).getMoloKey();
					packet.writeTruncatedString(moloKey);
				}
				catch (Exception exception)
				{
					;
				}
			}

			PacketCallback callback = new AddHiddenCallback(this);
			callback.payload = ids;
			RequestManager2.send(packet, callback, 10000);
			return;
		}
	}

	/** Send a request to unhide specified players. */
	public final void sendRemoveHidden(List ids)
	{
		Packet packet = new Packet();
		packet.writeByteValue(9);
		packet.writeByteValue(10);
		Iterator iterator = ids.iterator();

		while (true)
		{
			while (iterator.hasNext())
			{
				long id = ((Long) iterator.next()).longValue();

				try
				{
					String moloKey = this.friendModel.findPlayer(id).getMoloKey();
					packet.writeTruncatedString(moloKey);
				}
				catch (Exception exception)
				{
					;
				}
			}

			PacketCallback callback = new RemoveHiddenCallback(this);
			callback.payload = ids;
			RequestManager2.send(packet, callback, 10000);
			return;
		}
	}
}
