package gs.molo.moloapp.sync.chatroom;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Hands one page of a room's read times to the waiting mission; after a status no packet is
 * stored.
 */
final class ChatroomReadSyncCallback extends PacketCallback {
    final ChatroomReadSyncMission owner;

    ChatroomReadSyncCallback(ChatroomReadSyncMission owner) {
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int status) {
        // reply is left untouched, so the mission sees no new packet.
        this.owner.notifyResponse();
    }

    @Override
    protected final void onMessage(Packet packet) {
        // Stored before the notify so the woken mission reads this packet.
        this.owner.reply = packet;
        this.owner.notifyResponse();
    }
}
