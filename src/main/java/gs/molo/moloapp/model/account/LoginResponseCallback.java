package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

/**
 * Forwards login replies to handleLoginResponse; transport errors are ignored, so a failed send
 * leaves the login state unchanged.
 */
final class LoginResponseCallback extends PacketCallback {

    final LoginFlow owner;

    LoginResponseCallback(LoginFlow flow) {
        owner = flow;
    }

    @Override
    public final void onMessage(Packet packet) {
        owner.handleLoginResponse(packet);
    }

    @Override
    public final void onStatus(int error) {

    }

}
