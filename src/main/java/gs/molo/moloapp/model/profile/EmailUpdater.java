/*
 * Builds the email change request from header bytes 8, 5 and 3 followed by the new address. It
 * sends the request with an EmailUpdateCallback, which turns the reply into profile messages.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

public final class EmailUpdater {
    SelfManager host;

    public EmailUpdater(SelfManager selfManager) {
        this.host = selfManager;
    }

    public final void requestEmailUpdate(String str) {
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(3);
        packet.writeTruncatedString(str);
        RequestManager2.send(packet, new EmailUpdateCallback(this), 10000);
    }
}
