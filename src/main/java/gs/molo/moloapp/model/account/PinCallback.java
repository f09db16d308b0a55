/*
 * Handles the reply to LoginFlow.sendPhoneVerification. Sub-type 2 with an inner byte of 0 carries
 * a return code that is reported as 15015. Sub-type 3 is a full login reply, which is passed to
 * the flow exactly as LoginResponseCallback passes it. Transport errors also go out as 15015.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.appc.R;

final class PinCallback extends PacketCallback {

    final LoginFlow owner;

    PinCallback(LoginFlow flow) {
        owner = flow;
    }

    @Override
    public final void onMessage(Packet packet) {
        packet.setPosition(1);

        switch (packet.readByte() & 0xFF) {
            case 2:
                // Read without masking, so only an inner byte of 0 is acted on.
                switch (packet.readByte()) {
                    case 0:
                        int returnCode = packet.readByte() & 0xFF;
                        int startId = packet.readInt();

                        String errorMessage = "";
                        // Codes 0 and 7 are sent with empty text and codes 3 to 5 with localized
                        // text. Codes 6 and 9 get null because no resource is chosen for them. Any
                        // other code returns without dispatching.
                        switch (returnCode) {
                            case 0:
                                break;

                            case 3: // 無提供此服務
                            case 4: // 創帳號失敗
                            case 5: // 修改失敗
                            case 6:
                            case 9:
                                int resId = 0;
                                switch (returnCode) {
                                    case 3:
                                        resId = R.string.error_receivePin_NotAllocService;
                                        break;
                                    case 4:
                                        resId = R.string.error_receivePin_CreateAccountFail;
                                        break;
                                    case 5:
                                        resId = R.string.error_receivePin_ModifyFail;
                                        break;
                                }
                                errorMessage = null;
                                if (resId != 0) {
                                    errorMessage = OfflineService.instance.getResources().getString(resId);
                                }
                                break;

                            case 7:
                                break;

                            default:
                                return;
                        }

                        DataManager.dispatchMessage(MessageFactory.create(15015, returnCode, errorMessage));
                        break;
                }
                break;

            case 3:
                // As in LoginResponseCallback, loginSyncing is set before the reply is parsed,
                // whatever its result.
                owner.markLoginSyncing();
                owner.handleLoginResponse(packet);
                break;
        }
    }

    @Override
    public final void onStatus(int error) {
        DataManager.dispatchMessage(MessageFactory.create(15015, error, ""));
    }

}
