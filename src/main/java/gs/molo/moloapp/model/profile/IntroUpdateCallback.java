/*
 * Handles the reply to an intro update. onStatus forwards a transport status as 12007. Result 0
 * reports 12007 with 0. Result 1 reads the intro string from the reply, puts it on the host's user
 * info, and reports 12006 with the moloid. Unlike the email path, nothing is written to
 * preferences here.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class IntroUpdateCallback extends PacketCallback {
    final PhoneNumberUpdater owner;

    IntroUpdateCallback(PhoneNumberUpdater phoneNumberUpdater) {
        this.owner = phoneNumberUpdater;
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onStatus(int i) {
        DataManager.dispatchMessage(MessageFactory.create(12007, Integer.valueOf(i), ""));
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onMessage(Packet packet) {
        packet.setPosition(3);
        switch (packet.readByte() & 255) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.create(12007, 0, ""));
                return;
            case 1:
                owner.host.getUserInfo().setIntro(packet.readString());
                DataManager.dispatchMessage(MessageFactory.create(12006, 1, Long.valueOf(owner.host.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
