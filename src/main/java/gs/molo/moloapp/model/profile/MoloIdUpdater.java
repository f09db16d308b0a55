/*
 * Each update call builds a fresh packet with the bytes 8, 5 and 4, then the text, and hands it to
 * RequestManager2 with a limit of 10000.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

/**
 * Sends a new status text to the server (8/5/4); the reply goes to StatusUpdateCallback.
 */
public final class MoloIdUpdater {
    /**
     * Package-visible so StatusUpdateCallback, which is given this updater, can reach the self
     * manager.
     */
    SelfManager host;

    public MoloIdUpdater(SelfManager selfManager) {
        this.host = selfManager;
    }

    public final void update(String str) {
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(4);
        packet.writeTruncatedString(str);
        RequestManager2.send(packet, new StatusUpdateCallback(this), 10000);
    }
}
