/*
 * update builds a new packet on every call with the command bytes 8, 5 and 5, then the text, and
 * sends it with a limit of 10000.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

/**
 * Sends a new self-introduction to the server (8/5/5); the reply goes to IntroUpdateCallback.
 */
public final class PhoneNumberUpdater {
    /**
     * Package-visible so IntroUpdateCallback, which receives this updater, can reach the self
     * manager.
     */
    SelfManager host;

    public PhoneNumberUpdater(SelfManager selfManager) {
        this.host = selfManager;
    }

    public final void update(String str) {
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(5);
        packet.writeTruncatedString(str);
        RequestManager2.send(packet, new IntroUpdateCallback(this), 10000);
    }
}
