/*
 * Handles the server's reply to the 16,5 hang-up request from VoiceModel.onHangupRequest and only
 * logs the outcome, because the voice session has already been closed before that request is sent.
 */
package gs.molo.moloapp.model.call;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

final class CallHangupHandler extends PacketCallback {

    final VoiceModel owner;

    CallHangupHandler(VoiceModel model) {
        this.owner = model;
    }

    @Override
    protected final void onStatus(int errorCode) {
        Log.e("debug", "16,5播方掛斷電話失敗 errorCode=" + errorCode);
    }

    @Override
    protected final void onMessage(Packet packet) {
        // Skips the two header bytes so the next read is the result byte: 0 logs failure, 1 logs
        // success, and any other value is ignored.
        packet.setPosition(2);

        switch (packet.readByte()) {
            case 0:
                Log.e("debug", "16,5播方掛斷失敗");
                break;
            case 1:
                Log.e("debug", "16,5播方掛斷電話成功");
                break;
            default:
                break;
        }
    }

}
