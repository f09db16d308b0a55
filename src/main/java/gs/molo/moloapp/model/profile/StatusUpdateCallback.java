/*
 * Handles the reply to a status text update. onStatus forwards a transport status as 12004, and
 * result 0 reports 12004 with 0. Result 1 reads the new status string, sets it on the host's user
 * info, and reports 12003 with the user's moloid.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class StatusUpdateCallback extends PacketCallback {
    final MoloIdUpdater owner;

    StatusUpdateCallback(MoloIdUpdater moloIdUpdater) {
        this.owner = moloIdUpdater;
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onStatus(int i) {
        DataManager.dispatchMessage(MessageFactory.create(12004, Integer.valueOf(i), ""));
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onMessage(Packet packet) {
        packet.setPosition(3);
        switch (packet.readByte() & 255) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.create(12004, 0, ""));
                return;
            case 1:
                String readString = packet.readString();
                // Only the in-memory user info changes; the status is not written to preferences
                // here.
                owner.host.getUserInfo().setStatus(readString);
                DataManager.dispatchMessage(MessageFactory.create(12003, 1, Long.valueOf(owner.host.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
