/*
 * Keeps two terms-of-service versions, the one the user submitted and the one the server
 * confirmed, both mirrored in the MoloApp preferences. checkAgreement records the version it is
 * given and submits it at once when nothing was ever submitted. Otherwise it dispatches message
 * 15005, but only when the version is newer and AgreementActivity is not running. submitAgreement
 * sends that pending version, and AgreementPacketListener promotes it to checkedVersion on
 * success.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.LoginHandler;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.dispatch.ActivityStack;
import molo.registration.AgreementActivity;

public final class AgreementChecker {
    LoginHandler model = null;
    int submittedVersion = 0;
    int checkedVersion = 0;
    private int pendingVersion;

    public AgreementChecker(final LoginHandler model) {
        this.model = model;
        // 初始化為本地紀錄的版本號
        this.submittedVersion = (Integer) AppUtils.getPreferenceByType(OfflineService.instance, "MoloApp", "SubmitAgreeVersionCode", 0, 2);
        this.checkedVersion = (Integer) AppUtils.getPreferenceByType(OfflineService.instance, "MoloApp", "CheckedAgreeVersionCode", 0, 2);
    }

    public final void submitAgreement() {
        // pendingVersion starts at 0, so a call made before any checkAgreement submits and stores
        // version 0.
        this.submittedVersion = this.pendingVersion;
        Packet packet = new Packet();
        packet.writeByteValue(14);
        packet.writeByteValue(1);
        packet.writeShort(this.submittedVersion);
        // 送出前先將版本號保存到本地
        AppUtils.putPreference(OfflineService.instance,
                "MoloApp", "SubmitAgreeVersionCode", this.submittedVersion, 2);
        // The saved submitted version counts before any reply arrives, so a later checkAgreement
        // with the same version does nothing even if this send gets no success.
        RequestManager2.send(packet, new AgreementPacketListener(this), 10000);
    }

    public final void checkAgreement(int version) {
        this.pendingVersion = version;
        if (this.submittedVersion == 0) {
            this.submitAgreement();
        } else if (version > this.submittedVersion) {
            // 服務條款版本比上次送出的新，需與新版本進行確認
            // 服務條款介面未開啟時才通知顯示
            if (!ActivityStack.isRunning(AgreementActivity.class)) {
                DataManager.dispatchMessage(MessageFactory.create(15005));
            }
        }
    }

}
