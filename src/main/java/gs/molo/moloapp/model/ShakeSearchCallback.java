package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;

/**
 * Reply to the shake search (9/5/9): 1 when the server paired the shake with another user's and
 * made them friends (the friend list gets the other through its sync), any other result when
 * nobody shook within its few seconds. The shake screen shows which, or that the request failed.
 */
final class ShakeSearchCallback extends PacketCallback {

    @Override
    protected final void onStatus(int code) {
        // A failed request passes its status code, so the screen can tell a failure from nobody
        // shaking.
        OfflineService.instance.getUpdateManager().onShakeFailed(code);
    }

    @Override
    protected final void onMessage(Packet packet) {
        // The result byte is read at offset 3; any value other than 1 is passed on unchanged.
        packet.setPosition(3);
        int result = packet.readByte();
        if (result == 1) {
            OfflineService.instance.getUpdateManager().onShakeFriendsFound();
        } else {
            OfflineService.instance.getUpdateManager().onShakeNotFound(result);
        }
    }
}
