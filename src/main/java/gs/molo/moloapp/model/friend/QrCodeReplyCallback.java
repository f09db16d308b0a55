/*
 * Handles the reply to FriendRequestModel.sendInvite. A 0 status or a status code becomes message
 * 10030. A 1 status carries a user key, and message 10031 with the request id is sent only if that
 * key is in the app model's chatMap.
 */
package gs.molo.moloapp.model.friend;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.ser.chat.MoloUser;

final class QrCodeReplyCallback extends PacketCallback
{
  final FriendRequestModel owner;
  /**
   * The id given to sendInvite, returned unchanged in the success message.
   */
  final int requestId;

  QrCodeReplyCallback(FriendRequestModel paramFriendRequestModel, int paramInt)
  {
    this.owner = paramFriendRequestModel;
    this.requestId = paramInt;
  }

  @Override
  public final void onMessage(Packet paramPacket)
  {
    paramPacket.setPosition(3);
    Log.d("QrCode", "我收到回應");
    switch (paramPacket.readByte())
    {
    case 0:
      Log.d("QrCode", "回應是失敗");
      DataManager.dispatchMessage(MessageFactory.create(10030, Integer.valueOf(0), ""));
      return;
    case 1:
    {
      String str = paramPacket.readString();
      // only report success when the returned key is a known user
      if ((MoloUser)OfflineService.getAppModel().chatMap.get(str) != null)
      {
        Log.d("QrCode", "回應是成功" + str);
        DataManager.dispatchMessage(MessageFactory.create(10031, new Object[] { Integer.valueOf(this.requestId) }));
        return;
      }
      // An unknown key is only logged, so listeners get neither a success nor a failure message.
      Log.d("QrCode", "回應的qrcode不在清單內" + str);
      return;
    }
    default:
      // Other status values are ignored.
      return;
    }
  }

  @Override
  public final void onStatus(int paramInt)
  {
    // The status code takes the slot that the 0 status fills with 0.
    DataManager.dispatchMessage(MessageFactory.create(10030, Integer.valueOf(paramInt), ""));
  }
}
