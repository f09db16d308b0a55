/*
 * Completes a blacklist-add request sent by FriendListManager.requestAddFriends. The callback's
 * payload is the list of user keys that was sent. On a 1 status, each key that resolves to a user
 * is marked with the blacker relation, the marked users are written to the offline database, and
 * FriendListManager.updateFriends(1, keys) updates the in-memory list and notifies listeners. A 0
 * status dispatches failure messages 10005 and 10058.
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

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class BlacklistAddCallback extends PacketCallback
{
  final FriendListManager owner;

  BlacklistAddCallback(FriendListManager paramFriendListManager)
  {
    this.owner = paramFriendListManager;
  }

  @Override
  public final void onMessage(Packet paramPacket)
  {
    paramPacket.setPosition(2);
    // The keys come from the payload set by requestAddFriends, not from the reply body.
    List localList = (List)this.payload;
    // Only a 1 reaches the code after the switch; any other value returns early.
    switch (paramPacket.readByte())
    {
    default:
      return;
    case 0:
      Log.d("FriendManager", "新增黑名單失敗");
      DataManager.dispatchMessage(MessageFactory.create(10005, Integer.valueOf(0), "新增黑名單失敗"));
      DataManager.dispatchMessage(MessageFactory.create(10058, Integer.valueOf(0), "新增黑名單失敗"));
      return;
    case 1:
    }
    Log.d("FriendManager", "新增黑名單成功，從暫存裡拿出黑名單列表");
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      // Keys that resolve to no user are skipped here and again inside updateFriends.
      MoloUser localMoloUser = this.owner.owner.findPlayerByKey((String)localIterator.next());
      if (localMoloUser != null)
      {
        localMoloUser.setRelationType(MoloUser.RELATION_TYPE_BLACKER);
        localArrayList.add(localMoloUser);
      }
    }
    OfflineService.database.updatePlayer(localArrayList);
    // Mode 1 makes updateFriends dispatch its change messages directly instead of handing them to
    // the update manager.
    this.owner.updateFriends(1, localList);
  }

  @Override
  public final void onStatus(int paramInt)
  {
    // A status code produces only message 10005; 10058 is sent only on the 0 path.
    DataManager.dispatchMessage(MessageFactory.create(10005, Integer.valueOf(paramInt), ""));
  }
}
