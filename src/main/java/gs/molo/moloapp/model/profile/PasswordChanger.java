/*
 * Builds a password change request. It writes header bytes 8, 5 and 2, then a length-prefixed
 * RSA-encrypted block that holds the new password followed by the raw bytes from
 * OfflineService.getEncryptKey(). It sends the request with a PasswordChangeCallback.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

import molo.appc.OfflineService;
import molo.util.CommonUtils;

public final class PasswordChanger {
    SelfManager host;

    public PasswordChanger(SelfManager selfManager) {
        this.host = selfManager;
    }

    public final void requestPasswordChange(String str) {
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(2);
        // The second packet serves only as a buffer, so the password and the key are encrypted
        // together as one byte array.
        Packet packet2 = new Packet();
        packet2.writeTruncatedString(str);
        OfflineService offlineService = OfflineService.instance;
        packet2.writeRaw(OfflineService.getEncryptKey());
        packet.writeLengthPrefixed(CommonUtils.rsaEncrypt(packet2.toByteArray()));
        RequestManager2.send(packet, new PasswordChangeCallback(this), 10000);
    }
}
