/*
 * Handles the server's reply to an outgoing voice call request. A status error sends message 4 and
 * a result byte of 0 sends message 5; both paths unbind the voice service. A result of 1 carries
 * the group id, which is stored and saved as the last voice group. Unless the call is already in
 * state 17, the call then moves to state 13, the socket is connected or the request is sent, the
 * outgoing sound starts, and the service and timer start.
 */
package gs.molo.moloapp.model.call;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.a.util.AppUtils;

final class VoiceRequestCallback extends PacketCallback
{
    final VoiceModel controller;

    VoiceRequestCallback(VoiceModel voicemodel)
    {
        controller = voicemodel;
    }

    @Override
    protected final void onStatus(int errorCode)
    {
        Log.e("debug", (new StringBuilder("16,1\u8a9e\u97f3\u8acb\u6c42\u5931\u6557Error errorCode=")).append(String.valueOf(errorCode)).toString());
        DataManager.dispatchMessage(MessageFactory.create(4));
        controller.unbindVoiceService();
    }

    @Override
    protected final void onMessage(Packet packet)
    {
        // The result byte sits at offset 2 of the packet; byte values other than 0 and 1 are
        // ignored.
        packet.setPosition(2);
        switch(packet.readByte())
        {
            case 0: // '\0'
                Log.e("debug", (new StringBuilder("16,1,0\u8a9e\u97f3\u8acb\u6c42\u5931\u6557\uff01\u5c0d\u65b9\u901a\u8a71\u4e2d groupID=")).append(controller.groupId).toString());
                DataManager.dispatchMessage(MessageFactory.create(5));
                controller.unbindVoiceService();
                break;

            case 1: // '\001'
            {
                controller.groupId = packet.readString();
                Log.e("debug", (new StringBuilder("16,1,1 GroupID = ")).append(controller.groupId).toString());
                // The preference is written even when state 17 then stops the join.
                AppUtils.setPreference("VoiceLastGroupID", controller.groupId, String.class);
                if(controller.callState.intValue() == 17)
                {
                    Log.e("debug", "16,1\u76ee\u524d\u662f\u639b\u65b7\u72c0\u614b\u6545\u4e0d\u52a0\u5165\u7fa4\u7d44");
                    return;
                }
                Log.e("debug", (new StringBuilder("16,1\u8a9e\u97f3\u8acb\u6c42\u6210\u529f groupID=")).append(controller.groupId).toString());
                controller.setState(13);
                // When the socket is down, this branch only connects; sendRequest is called here
                // only on a socket that is already connected.
                if(!controller.socketHandler.isConnected())
                {
                    OfflineService.connection.connect(controller.socketHandler);
                } else
                {
                    VoiceModel voicemodel1 = controller;
                    voicemodel1.sendRequest(controller.groupId, controller.callerKey);
                }
                VoiceModel voicemodel = controller;
                Log.d("debug", "\u958b\u59cb\u97ff\u9234 CallOut");
                OfflineService.appModel.soundManager.startSoundSession(13, voicemodel.earpieceMode);
                controller.bindVoiceService();
                controller.startTimer();
                break;
            }
        }
    }
}
