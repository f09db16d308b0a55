/*
 * Handles the reply to LoginFlow.sendRegistration and chooses the verification path by writing
 * owner.verifyType, which onSmsReceived reads later. Result 0 with an inner code of 0 or 1 sets
 * type 1 and dispatches 15007, while an inner code of 2 or 3 dispatches 15008. Result 1 sets type
 * 2 and dispatches 15007 when bit 0 of the next byte is set; otherwise it sends 15008 with a
 * localized error.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

final class VerifyTypeCallback extends PacketCallback {

    final LoginFlow owner;

    VerifyTypeCallback(LoginFlow flow) {
        owner = flow;
    }

    @Override
    public final void onMessage(Packet packet) {
        packet.setPosition(2);
        switch (packet.readByte() & 0xFF) {
            case 0:
                int serviceId = packet.readByte() & 0xFF;
                switch (serviceId) {
                    case 2:
                        Log.d("Login", "無服務此國碼");
                        // No break
                    case 3:
                        DataManager.dispatchMessage(MessageFactory.create(
                                15008, serviceId, ""));
                        break;

                    case 0:
                    case 1:
                        owner.verifyType = 1;
                        DataManager.dispatchMessage(MessageFactory.create(15007, 1));
                        break;
                }
                break;

            case 1:
                Log.d("Login", "你的電話被人用過了, 你必須要選擇使用帳密或是忘記密碼");

                // Each readByte consumes a new byte, so these lines test bit 0 of one byte and bit
                // 1 of the byte after it.
                boolean needFindCode = AppUtils.getBit(packet.readByte(), 0);
                boolean needAuthenticate = AppUtils.getBit(packet.readByte(), 1);

                if (needFindCode) {
                    owner.verifyType = 2;
                    DataManager.dispatchMessage(MessageFactory.create(15007, 2));
                } else {
                    String errorMessage = OfflineService.instance
                            .getResources().getString(R.string.error_inputPhone);
                    DataManager.dispatchMessage(MessageFactory.create(
                            15008, 0, errorMessage));
                }
                break;
        }
    }

    @Override
    public final void onStatus(int error) {
        // The error goes to the update manager first, then to the UI as 15008 with empty text.
        OfflineService.instance.getUpdateManager().handleError(error);
        DataManager.dispatchMessage(MessageFactory.create(15008, error, ""));
    }

}
