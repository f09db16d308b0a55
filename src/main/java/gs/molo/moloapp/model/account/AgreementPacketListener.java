/*
 * Handles the server reply to submitAgreement, reading the unsigned byte at position 3 as the
 * result. Only result 1 copies the owner's submittedVersion into checkedVersion and its
 * preference; every other result and every status callback is ignored.
 */
package gs.molo.moloapp.model.account;

import molo.appc.OfflineService;
import molo.a.util.AppUtils;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

final class AgreementPacketListener extends PacketCallback {
    final AgreementChecker owner;

    AgreementPacketListener(AgreementChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void onMessage(Packet packet) {
        packet.setPosition(3);
        int result = packet.readByte() & 0xFF;
        switch (result) {
            // submittedVersion is read when the reply arrives, so if a newer submit was made in
            // between, that newer version is the one marked as checked.
            case 1:
                // 成功
                // 將已確認的版本號更新為已送出的版本號
                this.owner.checkedVersion = this.owner.submittedVersion;
                // 同时更新已確認的版本號到本地
                AppUtils
                        .putPreference(OfflineService.instance, "MoloApp", "CheckedAgreeVersionCode",
                                this.owner.submittedVersion, 2);
                break;
            default:
                break;
        }
    }

}
