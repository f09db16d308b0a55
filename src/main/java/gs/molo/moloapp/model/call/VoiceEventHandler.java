/*
 * Receives events from the audio relay. Each captured frame is sent over the model's voice channel
 * to the current group, and closing the relay reports how the call ended unless the model is
 * already idle.
 */
package gs.molo.moloapp.model.call;

import android.util.Log;

import gs.molo.moloapp.audio.VoiceCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;

final class VoiceEventHandler implements VoiceCallback {
    final VoiceModel owner;
    VoiceEventHandler(VoiceModel model) {
        this.owner = model;
    }

    @Override
    public final void onError() {
        Log.e("debug", "語音物件初始化失敗");
    }

    @Override
    public final void onFrame(byte[] original) {
        byte[] array = original;
        if (this.owner.muted) {
            // While muted, a 28-byte zeroed buffer replaces the captured frame, so frames keep
            // flowing to the group but carry no sound.
            array = new byte[28];
        }
        OfflineService.connection.send(this.owner.socketHandler.getId(), this.owner.groupId, array);
    }

    @Override
    public final void onClose() {
        // State 17 means the model is already reset, so nothing is sent; state 16 dispatches
        // message 5, and any other state dispatches message 1 with argument 4.
        if (this.owner.callState != 17) {
            if (this.owner.callState != 16){
                DataManager.dispatchMessage(MessageFactory.create(1, 4));
                return;
            }
            DataManager.dispatchMessage(MessageFactory.create(5));
        }
    }
}
