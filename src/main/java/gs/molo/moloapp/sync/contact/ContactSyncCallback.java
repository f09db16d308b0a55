package gs.molo.moloapp.sync.contact;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Delivers the sync reply or status back to the waiting ContactSyncMission.
 */
final class ContactSyncCallback extends PacketCallback {
    final ContactSyncMission mission;

    ContactSyncCallback(ContactSyncMission mission) {
        this.mission = mission;
    }

    /**
     * On a status-only response the mission is woken with reply still null, so it re-queues
     * itself and retries the same chunk.
     */
    @Override
    protected final void onStatus(int status) {
        this.mission.notifyResponse();
    }

    @Override
    protected final void onMessage(Packet packet) {
        this.mission.reply = packet;
        this.mission.notifyResponse();
    }
}
