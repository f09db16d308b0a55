package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;

/**
 * Reply to the request that removes one friend by player ID (9/6). On success the reply names
 * the player ID again; that friend leaves the lists here and message 10034 refreshes the screens.
 */
final class FriendRemoveCallback extends PacketCallback {

    final FriendManager owner;

    FriendRemoveCallback(FriendManager owner) {
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int code) {
        Log.d("FriendManager", "移除朋友失敗 " + code);
    }

    @Override
    protected final void onMessage(Packet packet) {
        // The result byte is read from position 2, and the player ID follows it.
        packet.setPosition(2);
        if (packet.readByte() != 1) {
            Log.d("FriendManager", "移除朋友失敗");
            return;
        }
        // An ID not found among the friends is skipped, but 10034 still goes out.
        molo.ser.chat.MoloUser user = owner.findPlayerById(packet.readInt());
        if (user != null) {
            owner.removeFriend(user);
        }
        // Sent whether or not a friend was found, so the screens refresh either way.
        DataManager.dispatchMessage(MessageFactory.obtain(10034));
    }
}
