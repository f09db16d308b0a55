/*
 * Each update call builds a new packet with the command bytes 8, 5 and 9, appends the text with
 * writeTruncatedString and sends it with a limit of 10000.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

/**
 * Sends a new public ID to the server (8/5/9); the reply goes to PhoneBindCallback.
 */
public final class CountryCodeUpdater {
    SelfManager host;

    public CountryCodeUpdater(SelfManager selfManager) {
        this.host = selfManager;
    }

    public final void update(String str) {
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(9);
        packet.writeTruncatedString(str);
        // The callback gets the sent text as well as this updater, so its reply handling knows
        // which value was sent.
        RequestManager2.send(packet, new PhoneBindCallback(this, str), 10000);
    }
}
