/*
 * Handles the reply to a name change. onStatus forwards a transport status as 12002, and result 0
 * reports 12002 with 0. Result 1 reads the new name from the reply, sets it on the host's user
 * info, asks the friend manager to refresh, and then reports 12001 with the moloid.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class NameUpdateCallback extends PacketCallback {
    final NicknameUpdater owner;

    NameUpdateCallback(NicknameUpdater nicknameUpdater) {
        this.owner = nicknameUpdater;
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onStatus(int i) {
        DataManager.dispatchMessage(MessageFactory.create(12002, Integer.valueOf(i), ""));
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onMessage(Packet packet) {
        packet.setPosition(3);
        switch (packet.readByte() & 255) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.create(12002, 0, ""));
                return;
            case 1:
                String readString = packet.readString();
                owner.host.getUserInfo().setName(readString);
                // The new name is in place before the friend refresh runs, and both steps finish
                // before 12001 is sent.
                owner.host.dataManager.friendManager.refreshFriends();
                DataManager.dispatchMessage(MessageFactory.create(12001, 1, Long.valueOf(owner.host.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
