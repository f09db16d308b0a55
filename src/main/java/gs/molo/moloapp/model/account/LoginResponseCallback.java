/*
 * Bridges replies to LoginFlow.sendLoginPacket and requestVerifyCode back into the flow it was
 * built with. Every outcome reaches the UI as a DataManager message, and a full login reply is
 * handed to the flow for parsing.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * Handles login replies: a sub-type byte at position 1 chooses between the login-type result and
 * the login response body, which goes on to LoginFlow.handleLoginResponse; a transport error is
 * reported as a 15016 message.
 */
final class LoginResponseCallback extends PacketCallback {
    final LoginFlow flow;

    LoginResponseCallback(LoginFlow flow) { this.flow = flow; }

    @Override
    public final void onStatus(int c) {
        DataManager.dispatchMessage(MessageFactory.create(15016, c, ""));
    }

    @Override
    public final void onMessage(Packet p) {
        // Position 1 skips the leading byte; handleLoginResponse rewinds to 0 and checks that byte
        // itself.
        p.setPosition(1);
        switch (p.readByte() & 0xFF) {
            case 2:
                onLoginType(p);
                break;
            case 3:
                // markLoginSyncing runs before parsing, so even a reply with result 0 leaves
                // loginSyncing set and persisted.
                flow.markLoginSyncing();
                flow.handleLoginResponse(p);
                break;
        }
    }

    /**
     * Acts only on a result byte of 1. After the login type it skips one int. Types 0 and 7 report
     * 15016 with empty text, 4 and 5 attach their localized error, 8 dispatches 15028, and any
     * other type dispatches nothing.
     */
    private void onLoginType(Packet p) {
        int r = p.readByte() & 0xFF;
        if (r != 1) {
            return;
        }
        int loginType = p.readByte() & 0xFF;
        p.readInt();
        switch (loginType) {
            default:
                return;
            case 0:
            case 7:
                DataManager.dispatchMessage(MessageFactory.create(15016, loginType, ""));
                break;
            case 4:
            case 5:
                int resId = 0;
                switch (loginType) {
                    case 4:
                        resId = R.string.error_receivePin_GenIDFail;
                        break;
                    case 5:
                        resId = R.string.error_receivePin_ModifyFail;
                        break;
                }
                DataManager.dispatchMessage(MessageFactory.create(15016, loginType,
                        resId == 0 ? null : OfflineService.instance.getResources().getString(resId)));
                break;
            case 8:
                DataManager.dispatchMessage(MessageFactory.create(15028));
                break;
        }
    }
}
