package gs.molo.moloapp.model;

import java.util.List;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;

/**
 * Reply to the request that deletes chosen messages of a room on the server (11/6). The payload
 * holds the room id and the message ids; once the server agrees they are deleted here too.
 */
final class MessageIdListListener extends PacketCallback {

    final ChatManager owner;

    MessageIdListListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int code) {
        DataManager.dispatchMessage(MessageFactory.obtain(11037));
    }

    @Override
    protected final void onMessage(Packet response) {
        // The payload is {room id as String, List of message ids}; the casts depend on that order.
        Object[] args = (Object[]) this.payload;
        response.setPosition(2);
        if (response.readByte() == 1) {
            owner.deleteMessages((String) args[0], (List) args[1]);
        } else {
            // A refused delete sends the same message 11037 as a failed request, so screens handle
            // both alike.
            DataManager.dispatchMessage(MessageFactory.obtain(11037));
        }
    }
}
