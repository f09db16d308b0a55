package gs.molo.moloapp.model.call;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Reply to the answer sent for an incoming call (16/3); the payload is the answer code. The model
 * already acted on the answer, so the result is only logged.
 */
final class RespondCallback extends PacketCallback {

    final VoiceModel owner;

    RespondCallback(VoiceModel model) {
        this.owner = model;
    }

    @Override
    protected final void onStatus(int errorCode) {
        // payload is the answer code the request carried, so the log shows which answer failed.
        Log.e("debug", "16,3回應(" + payload + ")失敗 errorCode=" + errorCode);
    }

    @Override
    protected final void onMessage(Packet packet) {
        // The result byte is read at offset 2 of the reply.
        packet.setPosition(2);
        Log.e("debug", "16,3回應(" + payload + ") result=" + packet.readByte());
    }
}
