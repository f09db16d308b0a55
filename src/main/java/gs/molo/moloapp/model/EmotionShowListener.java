package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import molo.DataStructure.ExtendedChatRoom;
import molo.appc.OfflineService;

/**
 * Reply to the request that deletes the history of every chat (11/8); once the server agrees,
 * each local room is emptied as well.
 */
final class EmotionShowListener extends PacketCallback {

    final ChatManager owner;

    EmotionShowListener(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int code) {
        Log.e(owner.logTag, "delete all histories failed: " + code);
    }

    @Override
    protected final void onMessage(Packet response) {
        response.setPosition(2);
        // Any result other than 1 leaves every local room untouched.
        if (response.readByte() != 1) {
            return;
        }
        // Each room is reset by ID before the update manager is told, so by then every room is
        // already empty.
        for (Object room : owner.getChatRoomList()) {
            owner.resetChatRoom(((ExtendedChatRoom) room).getChatRoomID());
        }
        OfflineService.instance.getUpdateManager().onAllHistoryDeleted();
    }
}
