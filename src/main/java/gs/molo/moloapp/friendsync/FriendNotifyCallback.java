package gs.molo.moloapp.friendsync;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Receives the reply for one notify request and wakes the waiting mission.
 */
final class FriendNotifyCallback extends PacketCallback {
    final FriendNotifySyncMission mission;

    FriendNotifyCallback(FriendNotifySyncMission mission) {
        this.mission = mission;
    }

    @Override
    protected final void onStatus(int status) {
        // On a status callback no packet is set, so the woken mission finds no response and
        // resubmits itself.
        this.mission.notifyResponse();
    }

    @Override
    protected final void onMessage(Packet packet) {
        this.mission.response = packet;
        this.mission.notifyResponse();
    }
}
