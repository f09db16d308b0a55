package gs.molo.moloapp.model.call;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Reply to the end-of-call report (16/7); the call is already closed, so the result is only
 * logged.
 */
final class HangupCallback extends PacketCallback {

    final VoiceModel owner;

    HangupCallback(VoiceModel model) {
        this.owner = model;
    }

    @Override
    protected final void onStatus(int errorCode) {
        // Nothing is sent again on failure; the call stays closed either way.
        Log.e("debug", "16,7結束通話回報失敗 errorCode=" + errorCode);
    }

    @Override
    protected final void onMessage(Packet packet) {
        // The result byte is read at offset 2 of the reply.
        packet.setPosition(2);
        Log.e("debug", "16,7結束通話回報 result=" + packet.readByte());
    }
}
