package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.database.BaseChatRoom;

/**
 * Reply to the read-time report of a room (11/4). The room already holds the new read time, so
 * the reply is only logged.
 */
final class ChangeTypeListener extends PacketCallback {

    final ChatManager owner;
    final BaseChatRoom room;

    ChangeTypeListener(ChatManager owner, BaseChatRoom room) {
        this.owner = owner;
        this.room = room;
    }

    @Override
    protected final void onStatus(int code) {
        // Only logged; the room keeps the read time it was given before the request.
        Log.e(owner.logTag, "read time of " + room.getChatRoomID() + " not sent: " + code);
    }

    @Override
    protected final void onMessage(Packet response) {
        // The result byte is read from position 2.
        response.setPosition(2);
        Log.i(owner.logTag, "read time of " + room.getChatRoomID() + " result " + response.readByte());
    }
}
