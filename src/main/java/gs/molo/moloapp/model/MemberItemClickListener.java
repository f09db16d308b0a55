package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.a.util.AppUtils;

/**
 * Reply to the push registration ID sent by requestVerification (8/5/0). Once the server has it,
 * the ID kept in TEMP_GCM_ID becomes GCM_ID, so the same ID is not sent again.
 */
final class MemberItemClickListener extends PacketCallback {
    final SelfManager owner;

    MemberItemClickListener(SelfManager owner) {
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int code) {
        // On failure GCM_ID is left as it was.
        Log.i("SelfManager", "push id not sent: " + code);
    }

    @Override
    protected final void onMessage(Packet packet) {
        packet.setPosition(3);
        // The result byte at offset 3 is masked to 0..255 so it compares as unsigned; only 1
        // promotes the temporary ID.
        if ((packet.readByte() & 255) == 1) {
            AppUtils.setPreference("GCM_ID", AppUtils.getPreference("TEMP_GCM_ID", "", String.class), String.class);
        }
    }
}
