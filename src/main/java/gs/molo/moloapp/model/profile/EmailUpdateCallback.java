/*
 * Handles the reply to an email change request. onStatus forwards a transport status as message
 * 12011. onMessage reads the result byte that follows the three header bytes. Result 0 reports
 * failure as 12011 with 0. Result 1 stores the new address in the profile, saves the whole profile
 * as JSON in preferences, and reports 12010 with the user's moloid. Any other result sends
 * nothing.
 */
package gs.molo.moloapp.model.profile;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.a.util.AppUtils;

final class EmailUpdateCallback extends PacketCallback {
    final EmailUpdater owner;

    EmailUpdateCallback(EmailUpdater emailUpdater) {
        this.owner = emailUpdater;
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onStatus(int i) {
        DataManager.dispatchMessage(MessageFactory.create(12011, Integer.valueOf(i), ""));
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    public final void onMessage(Packet packet) {
        packet.setPosition(3);
        // Masking with 255 reads the byte as a value from 0 to 255, so the cases match whatever
        // its sign.
        switch (packet.readByte() & 255) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.create(12011, 0, ""));
                return;
            case 1:
                String readString = packet.readString();
                EmailUpdater emailUpdater = owner;
                emailUpdater.host.userInfoModel.setEmail(readString);
                // The email is set before the profile is serialized, so the saved JSON already
                // holds it.
                AppUtils.putPreference(OfflineService.instance, "MoloApp", "MyUserInfo", AppUtils.gson.toJson(emailUpdater.host.userInfoModel.getUserInfo()), 4);
                DataManager.dispatchMessage(MessageFactory.create(12010, 1, Long.valueOf(owner.host.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
