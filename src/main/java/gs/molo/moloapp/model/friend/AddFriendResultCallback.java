/*
 * Handles the reply to FriendRequestModel.addFriend(long). A 0 status reports failure as message
 * 10026. A 1 status carries a user key, which is resolved through the app model's friend manager,
 * removed from the pending-request list and handed to the owning FriendManager's addFriend with
 * mode 1.
 */
package gs.molo.moloapp.model.friend;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class AddFriendResultCallback extends PacketCallback
{
  final FriendRequestModel owner;

  AddFriendResultCallback(FriendRequestModel paramFriendRequestModel)
  {
    this.owner = paramFriendRequestModel;
  }

  @Override
  public final void onMessage(Packet paramPacket)
  {
    paramPacket.setPosition(3);
    // Status values other than 0 and 1 are ignored.
    switch (paramPacket.readByte())
    {
    case 0:
      DataManager.dispatchMessage(MessageFactory.create(10026, Integer.valueOf(0), ""));
      break;
    case 1:
    {
      String str = paramPacket.readString();
      // A key that matches no user ends the handler, and no message is dispatched.
      MoloUser localMoloUser = OfflineService.getAppModel().friendManager.findPlayerByKey(str);
      if (localMoloUser == null) {
        break;
      }
      // The pending list stores Moloids as strings, so the numeric id is converted before removal.
      this.owner.removeFriend(String.valueOf(localMoloUser.getMoloid()));
      // Only reached when the returned key is a known user.
      this.owner.owner.addFriend(1, localMoloUser);
      break;
    }
    default:
      break;
    }
  }

  @Override
  public final void onStatus(int paramInt)
  {
    // The status code is passed where onMessage passes 0.
    DataManager.dispatchMessage(MessageFactory.create(10026, Integer.valueOf(paramInt), ""));
  }
}
