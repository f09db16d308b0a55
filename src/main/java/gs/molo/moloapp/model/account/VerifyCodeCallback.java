/*
 * Handles the reply to LoginFlow.sendLoginRequest. When the byte at position 2 is 4, a following
 * reason of 0, 1 or 2 is dispatched as 15013; other replies are ignored. onStatus reuses 15013 to
 * carry the transport error code.
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

final class VerifyCodeCallback extends PacketCallback {

    final LoginFlow owner;

    VerifyCodeCallback(LoginFlow flow) {
        owner = flow;
    }

    @Override
    public final void onStatus(int error) {
        DataManager.dispatchMessage(MessageFactory.create(15013, error));
    }

    @Override
    public final void onMessage(Packet packet) {
        packet.setPosition(2);

        if ((packet.readByte() & 0xFF) == 4) {
            // Masking keeps reasons from 128 to 255 positive so they fall into the default case.
            int reason = packet.readByte() & 0xFF;
            switch (reason) {
                case 0:
                case 1:
                case 2:
                    Log.d("Login", "重發簡訊驗證碼回應，type = " + reason);
                    DataManager.dispatchMessage(MessageFactory.create(15013, reason));
                    break;

                default:
                    break;
            }
        }
    }

}
