/*
 * Handles the server's reply to FriendRequestModel.sendFriendRequest. It reads a status byte at
 * offset 3 and turns it into message 10030 on failure or 10031 on success for DataManager
 * listeners, and a status code from onStatus also becomes 10030.
 */
package gs.molo.moloapp.model.friend;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class AddFriendReplyCallback extends PacketCallback
{
  final FriendRequestModel owner;

  AddFriendReplyCallback(FriendRequestModel paramFriendRequestModel)
  {
    this.owner = paramFriendRequestModel;
  }

  @Override
  protected final void onMessage(Packet paramPacket)
  {
    paramPacket.setPosition(3);
    // Status values other than 0 and 1 dispatch nothing.
    switch (paramPacket.readByte())
    {
    case 0:
    {
      // On failure a second byte follows the status, and it is passed as the message's extra
      // value.
      byte b = paramPacket.readByte();
      DataManager.dispatchMessage(MessageFactory.create(10030, Integer.valueOf(0), Byte.valueOf(b)));
      break;
    }
    case 1:
    {
      byte b = paramPacket.readByte();
      // the trailing string is read but not used
      paramPacket.readString();
      // readByte yields a signed byte, so a wire value of 200 reaches the message as -56.
      DataManager.dispatchMessage(MessageFactory.create(10031, Integer.valueOf(b)));
      break;
    }
    default:
      break;
    }
  }

  @Override
  protected final void onStatus(int paramInt)
  {
    // The status code takes the slot that onMessage fills with 0.
    DataManager.dispatchMessage(MessageFactory.create(10030, Integer.valueOf(paramInt), ""));
  }
}
