/*
 * Handles the reply to a phone binding request; phone is the number captured when the request was
 * made. onStatus forwards a status as 12009. Result 0 carries a reason byte: 99 is passed on as
 * 12009 with 99, both 1 and 2 become 12009 with 1, and any other reason sends nothing. Result 1
 * stores phone as personal string 1 on the host and reports 12008 with 1, the moloid and a string
 * read from the reply.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class PhoneBindCallback extends PacketCallback {
    final CountryCodeUpdater owner;
    final String phone;

    PhoneBindCallback(CountryCodeUpdater countryCodeUpdater, String str) {
        this.owner = countryCodeUpdater;
        this.phone = str;
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onStatus(int i) {
        DataManager.dispatchMessage(MessageFactory.create(12009, Integer.valueOf(i), ""));
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onMessage(Packet packet) {
        packet.setPosition(3);
        switch (packet.readByte() & 255) {
            case 0:
                int readByte = packet.readByte() & 255;
                if (readByte == 99) {
                    DataManager.dispatchMessage(MessageFactory.create(12009, 99, ""));
                    return;
                }
                switch (readByte) {
                    case 1:
                        DataManager.dispatchMessage(MessageFactory.create(12009, 1, ""));
                        return;
                    case 2:
                        DataManager.dispatchMessage(MessageFactory.create(12009, 1, ""));
                        return;
                    default:
                        return;
                }
            case 1:
                // The stored number is the one captured at request time, not a value read from the
                // reply.
                owner.host.setPersonalString(1, phone);
                DataManager.dispatchMessage(MessageFactory.create(12008, 1, Long.valueOf(owner.host.getUserInfo().getMoloid()), packet.readString()));
                return;
            default:
                return;
        }
    }
}
