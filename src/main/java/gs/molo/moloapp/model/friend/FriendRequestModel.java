/*
 * Sends the friend-request packets of the add-friend flow and keeps a stored list of pending
 * entries. Each send method writes header bytes 9 and 5, a sub-command byte and string fields, and
 * pairs the packet with a callback that reports back through DataManager messages.
 * AddFriendResultCallback also removes the accepted user's id from the pending list and asks the
 * owning FriendManager to add the user. The list is loaded from and saved to storage through
 * AppUtils under the two AddFriendActivity keys.
 */
package gs.molo.moloapp.model.friend;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;

import java.util.ArrayList;

import molo.a.util.AppUtils;
import molo.addfriend.AddFriendActivity;
import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

public final class FriendRequestModel
{
  /**
   * Holds Moloids as strings, and the constructor replaces the initial empty list with whatever
   * loadObjectList returns.
   */
  public ArrayList friends = new ArrayList();
  public FriendManager owner;

  public FriendRequestModel(FriendManager paramFriendManager)
  {
    this.owner = paramFriendManager;
    friends = AppUtils.loadObjectList(OfflineService.instance, AddFriendActivity.WAIT_FRIEND_CLICK_KEY, AddFriendActivity.IS_CLICK_KEY);
  }

  /**
   * Sub-command 10 carries paramInt as a byte ahead of the two strings, and AddFriendReplyCallback
   * handles the reply.
   */
  public final void sendFriendRequest(int paramInt, String paramString1, String paramString2)
  {
    Packet localPacket = new Packet();
    localPacket.writeByteValue(9);
    localPacket.writeByteValue(5);
    localPacket.writeByteValue(10);
    localPacket.writeByteValue(paramInt);
    localPacket.writeTruncatedString(paramString1);
    localPacket.writeTruncatedString(paramString2);
    RequestManager2.send(localPacket, new AddFriendReplyCallback(this), 10000);
  }

  public final void addFriend(long paramLong)
  {
    // adding oneself is reported without contacting the server
    if (paramLong == this.owner.dataManager.settingsManager.getUserInfo().getMoloid())
    {
      DataManager.dispatchMessage(MessageFactory.create(10026, Integer.valueOf(0), ""));
      return;
    }
    MoloUser localMoloUser = null;
    try
    {
      // Any exception from the lookup is treated as an unknown user.
      localMoloUser = this.owner.findPlayer(paramLong);
    }
    catch (Exception localException)
    {
    }
    // unknown user or already a friend
    if ((localMoloUser == null) || (localMoloUser.getRelationType() == MoloUser.RELATION_TYPE_FRIEND))
    {
      DataManager.dispatchMessage(MessageFactory.create(10026, Integer.valueOf(0), ""));
      return;
    }
    System.out.println("送出增加好友");
    Packet localPacket = new Packet();
    localPacket.writeByteValue(9);
    localPacket.writeByteValue(5);
    localPacket.writeByteValue(6);
    // The user was found above, so no request is sent for unknown ids.
    localPacket.writeTruncatedString(localMoloUser.getMoloKey());
    // Sends the target's key rather than its numeric id, and AddFriendResultCallback resolves the
    // key that comes back.
    RequestManager2.send(localPacket, new AddFriendResultCallback(this), 10000);
  }

  /**
   * Removes the entry if present, and always writes the full list back, even when nothing changed.
   */
  public final void removeFriend(String paramString)
  {
    synchronized (this.friends)
    {
      if (this.friends.contains(paramString))
        this.friends.remove(paramString);
    }
    AppUtils.saveObjectList(OfflineService.instance, this.friends, AddFriendActivity.WAIT_FRIEND_CLICK_KEY, AddFriendActivity.IS_CLICK_KEY);
  }

  /**
   * Unlike in sendFriendRequest, paramInt is not written to the packet; it is held by
   * QrCodeReplyCallback and returned in the success message.
   */
  public final void sendInvite(int paramInt, String paramString1, String paramString2)
  {
    Packet localPacket = new Packet();
    localPacket.writeByteValue(9);
    localPacket.writeByteValue(5);
    localPacket.writeByteValue(5);
    localPacket.writeTruncatedString(paramString1);
    localPacket.writeTruncatedString(paramString2);
    RequestManager2.send(localPacket, new QrCodeReplyCallback(this, paramInt), 10000);
  }

  /**
   * Same layout as sendInvite but with sub-command 8; paramInt comes back through
   * FriendRequestCallback.
   */
  public final void sendVerification(int paramInt, String paramString1, String paramString2)
  {
    Packet localPacket = new Packet();
    localPacket.writeByteValue(9);
    localPacket.writeByteValue(5);
    localPacket.writeByteValue(8);
    localPacket.writeTruncatedString(paramString1);
    localPacket.writeTruncatedString(paramString2);
    RequestManager2.send(localPacket, new FriendRequestCallback(this, paramInt), 10000);
  }
}
