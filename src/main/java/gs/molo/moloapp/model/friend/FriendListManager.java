/*
 * Maintains a list of users that grows when a blacklist addition succeeds and shrinks when a
 * removal succeeds, and builds the two requests that drive it. requestAddFriends and
 * removeFromBlacklist send key lists through RequestManager2. Their callbacks call updateFriends
 * and removeBlocked with mode 1, which update the list, refresh the owner's views and dispatch
 * change messages. Any other mode hands the same data to the update manager instead.
 */
package gs.molo.moloapp.model.friend;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;
import molo.ser.chat.ContactBase;
import molo.ser.chat.MoloUser;

public final class FriendListManager extends FriendDataBase
{
  /**
   * updateFriends holds this list's monitor while adding users to it.
   */
  public List friends = new ArrayList();
  FriendManager owner;

  public FriendListManager(FriendManager paramFriendManager)
  {
    this.owner = paramFriendManager;
    if (this.friends == null)
      this.friends = new ArrayList();
  }

  /**
   * Takes user keys, not users. For each key that resolves, the owner's removeRealFriend,
   * addVirtualFriend, addClassFriend, removeNewPlayer and setFavorite(5, false) run on the user in
   * that order.
   */
  public final void updateFriends(int paramInt, List paramList)
  {
    synchronized (this.friends)
    {
      Iterator localIterator1 = paramList.iterator();
      while (localIterator1.hasNext())
      {
        MoloUser localMoloUser = this.owner.findPlayerByKey((String)localIterator1.next());
        if (localMoloUser != null)
        {
          this.owner.removeRealFriend(localMoloUser);
          this.owner.addVirtualFriend(localMoloUser);
          this.owner.addClassFriend(localMoloUser);
          this.owner.removeNewPlayer(localMoloUser);
          this.owner.setFavorite(5, false, localMoloUser);
          // The contains check keeps a user from being listed twice when the same key repeats.
          if (!this.friends.contains(localMoloUser))
            this.friends.add(localMoloUser);
        }
      }
    }
    this.owner.refreshFriends();
    // Mode 1 dispatches 10016, 10015, 10017 with the keys, and 10014 with the owner's virtual
    // friends.
    if (paramInt == 1)
    {
      DataManager.dispatchMessage(MessageFactory.create(10016));
      DataManager.dispatchMessage(MessageFactory.create(10015));
      DataManager.dispatchMessage(MessageFactory.create(10017, paramList));
      DataManager.dispatchMessage(MessageFactory.create(10014, this.owner.getVirtualFriends()));
      return;
    }
    // Any other mode passes the mode and keys to the update manager and dispatches nothing here.
    OfflineService.instance.getUpdateManager().updateFriends(paramInt, paramList);
  }

  /**
   * Sends the blacklist-add request answered by BlacklistAddCallback: two header bytes, an int key
   * count and the keys.
   */
  public final void requestAddFriends(List paramList)
  {
    Packet localPacket = new Packet();
    localPacket.writeByteValue(9);
    localPacket.writeByteValue(7);
    localPacket.writeInt(paramList.size());
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
      localPacket.writeTruncatedString((String)localIterator.next());
    BlacklistAddCallback localBlacklistAddCallback = new BlacklistAddCallback(this);
    // The callback takes the keys from this payload.
    localBlacklistAddCallback.payload = paramList;
    RequestManager2.send(localPacket, localBlacklistAddCallback, 10000);
  }

  /**
   * Matches on the roomer Moloid rather than on object identity, so a different instance of the
   * same user still counts; null returns false.
   */
  public final boolean isFriend(ContactBase paramContactBase)
  {
    if (paramContactBase == null)
      return false;
    Iterator localIterator = this.friends.iterator();
    while (localIterator.hasNext())
    {
      if (paramContactBase.getRoomerMoloID() == ((ContactBase)localIterator.next()).getRoomerMoloID())
        return true;
    }
    return false;
  }

  /**
   * Takes user objects and removes each one from the list.
   */
  public final void removeBlocked(int paramInt, List paramList)
  {
    Log.d("FriendList", "blockListRemove~~~~");
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      MoloUser localMoloUser = (MoloUser)localIterator.next();
      if (this.friends.contains(localMoloUser))
        this.friends.remove(localMoloUser);
    }
    this.owner.refreshFriends();
    // As in updateFriends, mode 1 dispatches 10021 with the removed users and 10022 with the
    // remaining list; any other mode hands off to the update manager.
    if (paramInt == 1)
    {
      DataManager.dispatchMessage(MessageFactory.create(10021, paramList));
      DataManager.dispatchMessage(MessageFactory.create(10022, this.friends));
      return;
    }
    OfflineService.instance.getUpdateManager().removeBlocked(paramInt, paramList);
  }

  /**
   * Sends the blacklist-remove request with the same layout as requestAddFriends but a different
   * second header byte.
   */
  public final void removeFromBlacklist(List paramList)
  {
    Log.d("FriendList", "我有進來呀~~~~");
    Packet localPacket = new Packet();
    localPacket.writeByteValue(9);
    localPacket.writeByteValue(8);
    localPacket.writeInt(paramList.size());
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
      localPacket.writeTruncatedString((String)localIterator.next());
    // No payload is attached, because BlacklistRemoveCallback reads the affected users from the
    // reply.
    RequestManager2.send(localPacket, new BlacklistRemoveCallback(this), 10000);
  }
}
