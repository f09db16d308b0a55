/*
 * Turns the reply to FriendRequestModel.sendVerification into messages. A 0 status or a status
 * code becomes message 10030, and a 1 status becomes 10031 carrying the id given when the request
 * was sent.
 */
package gs.molo.moloapp.model.friend;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class FriendRequestCallback extends PacketCallback
{
  final FriendRequestModel owner;
  /**
   * Taken from sendVerification's int argument and echoed in the success message.
   */
  final int categoryId;

  FriendRequestCallback(FriendRequestModel paramFriendRequestModel, int paramInt)
  {
    this.owner = paramFriendRequestModel;
    this.categoryId = paramInt;
  }

  @Override
  public final void onMessage(Packet paramPacket)
  {
    // In these replies the status sits at offset 3, and status values other than 0 and 1 dispatch
    // nothing.
    paramPacket.setPosition(3);
    switch (paramPacket.readByte())
    {
    case 0:
      DataManager.dispatchMessage(MessageFactory.create(10030, Integer.valueOf(0), ""));
      break;
    case 1:
      DataManager.dispatchMessage(MessageFactory.create(10031, Integer.valueOf(this.categoryId)));
      break;
    default:
      break;
    }
  }

  @Override
  public final void onStatus(int paramInt)
  {
    DataManager.dispatchMessage(MessageFactory.create(10030, Integer.valueOf(paramInt), ""));
  }
}
