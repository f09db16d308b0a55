/*
 * Handles the server reply to an unhide request whose payload is the id list that was sent. On
 * success, each listed player still in the hidden list is taken out of it. The player is put back
 * among the real friends when its relation type is friend and it is not there already. The friend
 * data is then refreshed and message 10023 is sent with the hidden list. A failure reply or a
 * status callback dispatches message 10012 with the status.
 */
package gs.molo.moloapp.model.friend;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.util.Iterator;
import java.util.List;

import molo.ser.chat.MoloUser;

final class RemoveHiddenCallback extends PacketCallback
{
	final HiddenFriendManager parent;

	RemoveHiddenCallback(HiddenFriendManager parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onStatus(int status)
	{
		DataManager.dispatchMessage(MessageFactory.create(10012, new Object[]{Integer.valueOf(status), ""}));
	}

	@Override
	public final void onMessage(Packet packet)
	{
		packet.setPosition(2);
		List hiddenFriends = (List) this.payload;
		switch (packet.readByte())
		{
		case 0: // Failed
			Log.d("FriendManager", "移除隱藏名單失敗");
			DataManager.dispatchMessage(MessageFactory.create(10012, new Object[]{Integer.valueOf(0), ""}));
			break;
		case 1: // Success
			Log.d("FriendManager", "移除隱藏名單成功，從暫存裡拿出隱藏名單列表");
			HiddenFriendManager hiddenFriendManager = this.parent;
			Log.d("FriendList", "hiddenListRemove~~~~");
			Iterator iterator = hiddenFriends.iterator();

			// The outer loop runs once and ends at the break.
			while (true)
			{
				while (iterator.hasNext())
				{
					long id = ((Long) iterator.next()).longValue();
					MoloUser player = hiddenFriendManager.friendModel.findPlayer(id);

					// Ids not in the hidden list are skipped, so those players are neither
					// re-added nor removed.
					if (hiddenFriendManager.hiddenFriends.contains(player))
					{
						if (player != null && player.getRelationType() == MoloUser.RELATION_TYPE_FRIEND && !hiddenFriendManager.friendModel.isRealFriend(player))
						{
							hiddenFriendManager.friendModel.addRealFriend(player);
						}

						hiddenFriendManager.hiddenFriends.remove(player);
					}
				}

				Log.d("FriendList", "刷新資料~~~~");
				hiddenFriendManager.friendModel.refreshFriends();
				DataManager.dispatchMessage(MessageFactory.create(10023, hiddenFriendManager.hiddenFriends));
				break;
			}
		}
	}
}
