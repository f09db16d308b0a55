/*
 * Handles the server reply to a hide-friends request whose payload is the list of ids that was
 * sent. On success, each player that can be found gets the hidden class, and the whole id list
 * then goes to the parent manager's loadHidden, which moves the players out of the friend lists. A
 * failure reply or a status callback dispatches message 10006 with the status.
 */
package gs.molo.moloapp.model.friend;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.ser.chat.MoloUser;

final class AddHiddenCallback extends PacketCallback
{
	final HiddenFriendManager parent;

	AddHiddenCallback(HiddenFriendManager parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onStatus(int status)
	{
		DataManager.dispatchMessage(MessageFactory.create(10006, new Object[]{Integer.valueOf(status), ""}));
	}

	@Override
	public final void onMessage(Packet packet)
	{
		// Reading starts at offset 2, so the next byte read is the result code; codes other than 0
		// and 1 do nothing.
		packet.setPosition(2);
		List hiddenList = (List) this.payload;
		switch (packet.readByte())
		{
		case 0: // Failed
			Log.d("FriendManager", "新增隱藏名單失敗");
			DataManager.dispatchMessage(MessageFactory.create(10006, new Object[]{Integer.valueOf(0), ""}));
			break;
		case 1: // Success
			Log.d("FriendManager", "新增隱藏名單成功，從暫存裡拿出隱藏名單");
			List friends = new ArrayList();
			Iterator iterator = hiddenList.iterator();

			while (iterator.hasNext())
			{
				long id = ((Long) iterator.next()).longValue();
				MoloUser friend = this.parent.friendModel.findPlayer(id);

				// An id that matches no player is skipped here but still reaches loadHidden below.
				if (friend != null)
				{
					Log.d("FriendList", "有moloid = " + String.valueOf(id));
					synchronized (friend)
					{
						friend.setClassID(MoloUser.CLASS_HIDDENCLASS);
					}

					friends.add(friend);
				}

				this.parent.friendModel.updatePlayerList(friends);
			}

			this.parent.loadHidden(hiddenList);
			break;
		}
	}
}
