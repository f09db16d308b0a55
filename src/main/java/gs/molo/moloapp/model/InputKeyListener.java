/*
 * Logs the outcome of the room information request under the chat manager's log tag and changes
 * nothing else.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Reply to the room information request (11/7); the result is only logged.
 */
final class InputKeyListener extends PacketCallback {

    final ChatManager owner;

    InputKeyListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int code) {
        Log.e(owner.logTag, "room info request failed: " + code);
    }

    @Override
    protected final void onMessage(Packet response) {
        // Skips the first two bytes so that readByte returns the result byte at offset 2.
        response.setPosition(2);
        Log.i(owner.logTag, "room info result " + response.readByte());
    }
}
