package gs.molo.moloapp.friendsync;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Hands the reply for one user's sync to the waiting mission; after a status it finds no response
 * and queues itself again.
 */
final class FriendSyncCallback extends PacketCallback {
    final FriendSyncMission mission;

    FriendSyncCallback(FriendSyncMission mission) {
        this.mission = mission;
    }

    /**
     * A status carries no packet, so response is left as it was and the mission is only woken.
     */
    @Override
    protected final void onStatus(int status) {
        this.mission.notifyResponse();
    }

    @Override
    protected final void onMessage(Packet packet) {
        // Set before the notify so the woken mission finds the packet.
        this.mission.response = packet;
        this.mission.notifyResponse();
    }
}
