/*
 * Completes a blacklist-removal request sent by FriendListManager.removeFromBlacklist. Unlike the
 * add path, the reply itself lists the affected users as a count followed by key and relation-type
 * pairs. Each pair is applied to the cached user, and the users are then passed to
 * FriendListManager.removeBlocked(1, users).
 */
package gs.molo.moloapp.model.friend;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import java.util.ArrayList;

import molo.ser.chat.MoloUser;

final class BlacklistRemoveCallback extends PacketCallback
{
  final FriendListManager owner;

  BlacklistRemoveCallback(FriendListManager paramFriendListManager)
  {
    this.owner = paramFriendListManager;
  }

  @Override
  public final void onMessage(Packet paramPacket)
  {
    paramPacket.setPosition(2);
    switch (paramPacket.readByte())
    {
    default:
      return;
    case 0:
      Log.d("FriendManager", "移出黑名單失敗");
      // A 0 status reports failure with 0 in the code slot, and onStatus sends the same message
      // with the status code.
      DataManager.dispatchMessage(MessageFactory.create(10011, Integer.valueOf(0), ""));
      return;
    case 1:
    }
    Log.d("FriendManager", "移出黑名單成功，從暫存裡拿出黑名單列表");
    // The count is a 4-byte int; with a count of 2 the rest of the body reads key, byte, key,
    // byte.
    int i = paramPacket.readInt();
    ArrayList localArrayList = new ArrayList();
    // each entry is a user key followed by the new relation type
    for (int j = 0; j < i; j++)
    {
      MoloUser localMoloUser = this.owner.owner.findPlayerByKey(paramPacket.readString());
      synchronized (localMoloUser)
      {
        // The relation byte must be read right after its key, because the packet is consumed
        // sequentially.
        localMoloUser.setRelationType(paramPacket.readByte());
      }
      localArrayList.add(localMoloUser);
    }
    // removeBlocked takes user objects, not keys, and drops them from the friends list.
    this.owner.removeBlocked(1, localArrayList);
  }

  @Override
  public final void onStatus(int paramInt)
  {
    DataManager.dispatchMessage(MessageFactory.create(10011, Integer.valueOf(paramInt), ""));
  }
}
