/*
 * Handles the reply to the 1,3 voice-group join request built by VoiceModel.sendRequest. A
 * failure, whether a status error or a result byte of 0, puts the model back in state 17, the
 * state resetState uses. On success for a ringing incoming call, it turns on voice mode, announces
 * the call, arms the dial timeout and starts the ring tone.
 */
package gs.molo.moloapp.model.call;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;

final class GroupJoinHandler extends PacketCallback {

    final VoiceModel owner;

    GroupJoinHandler(VoiceModel model) {
        super();
        this.owner = model;
    }

    @Override
    protected final void onStatus(int errorCode) {
        Log.e("debug", "語音群組加入失敗 errorCode=" + errorCode);
        this.owner.setState(17);
    }

    @Override
    protected final void onMessage(Packet packet) {
        packet.setPosition(2);

        switch (packet.readByte()) {
            case 0:
                Log.e("debug", "語音群組加入失敗");
                this.owner.setState(17);
                break;
            case 1:
                // Rings only in state 14, which handlePacket sets for a call from another user,
                // and only when the group was not started by this user; in any other case success
                // is just logged.
                if (this.owner.callState == 14 && !this.owner.isSelfGroup()) {
                    OfflineService.connection.setVoiceMode(true);
                    DataManager.dispatchMessage(MessageFactory.create(0, this.owner.moloKey, this.owner.callerKey));
                    // Arms the dial timeout one second out; openVoice cancels it through
                    // stopDialTimeout.
                    this.owner.mainHandler.postDelayed(this.owner.timeoutRunnable, 1000L);
                    VoiceModel model = this.owner;
                    Log.d("debug", "開始響鈴 CallIn");
                    OfflineService.appModel.soundManager.startSoundSession(14, model.earpieceMode);
                }
                Log.e("debug", "語音群組加入成功");
                break;
            default:
                break;
        }
    }

}
