/*
 * Handles the reply to a password change. onStatus forwards a transport status as 12013. Result 0
 * reports 12013 with 0, and result 1 reports success as 12012 with the user's moloid. No field of
 * the local profile changes on either path.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class PasswordChangeCallback extends PacketCallback {
    final PasswordChanger owner;

    PasswordChangeCallback(PasswordChanger passwordChanger) {
        this.owner = passwordChanger;
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onStatus(int i) {
        DataManager.dispatchMessage(MessageFactory.create(12013, Integer.valueOf(i), ""));
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onMessage(Packet packet) {
        packet.setPosition(3);
        switch (packet.readByte() & 255) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.create(12013, 0, ""));
                return;
            case 1:
                DataManager.dispatchMessage(MessageFactory.create(12012, 1, Long.valueOf(owner.host.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
