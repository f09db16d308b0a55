/*
 * Handles the reply to LoginFlow.sendPhoneLogin by reading a result code at position 2. Code 6
 * dispatches 15009. Code 5 reads a reason byte and dispatches 15010 with either a number or a
 * localized message. Transport errors also arrive as 15010 with empty text, so receivers handle
 * both kinds through one message.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.appc.R;

final class PasswordCallback extends PacketCallback {

    final LoginFlow owner;

    PasswordCallback(LoginFlow flow) {
        owner = flow;
    }

    @Override
    public final void onMessage(Packet packet) {
        packet.setPosition(2);
        int code = packet.readByte() & 0xFF;

        switch (code) {
            case 6:
                DataManager.dispatchMessage(MessageFactory.create(15009));
                break;

            case 5:
                // Reasons 0 and 3 carry a 16-bit char sent as its decimal text, so char 0x000C
                // becomes "12". Reasons 1, 2, 4, 5, 6 and 8 attach the matching localized error.
                // Reason 7 and any other value dispatch nothing.
                int reason = packet.readByte() & 0xFF;
                switch (reason) {
                    case 0:
                    case 3:
                        char point = packet.readChar();
                        DataManager.dispatchMessage(MessageFactory.create(
                                15010, reason, String.valueOf((int) point)));
                        break;

                    case 1:
                    case 2:
                    case 4: // ID_LOCKED
                    case 5: // OTHER
                    case 6: // Genid fail
                    case 8: // modify fail
                        int resId = 0;
                        switch (reason) {
                            case 1:
                                resId = R.string.error_inputPasswd_findPlayerEmpty;
                                break;
                            case 2:
                                resId = R.string.error_inputPasswd_subRouteEmpty;
                                break;
                            case 4:
                                resId = R.string.error_inputPasswd_IDLock;
                                break;
                            case 5:
                                resId = R.string.error_inputPasswd_Other;
                                break;
                            case 6:
                                resId = R.string.error_inputPasswd_GenIDFail;
                                break;
                            case 8:
                                resId = R.string.error_inputPasswd_ModifyPlayerFail;
                                break;
                        }
                        String errorMessage = null;
                        if (resId != 0) {
                            errorMessage =OfflineService.instance.getResources().getString(resId);
                        }
                        DataManager.dispatchMessage(MessageFactory.create(
                                15010, reason, errorMessage));
                        break;
                }
                break;
        }
    }

    @Override
    public final void onStatus(int error) {
        // The error code shares message 15010 with the server's reasons above, so a receiver
        // cannot tell the two apart by message code alone.
        DataManager.dispatchMessage(MessageFactory.create(15010, error, ""));
    }

}
