/*
 * Handles the reply to a friend flag change sent by ContractImportAlarm; mode is the bit that was
 * changed and enabled is the value requested for it. A failure, whether a transport status or
 * result 0, goes out as 12017 with 0 and "" when mode is 2, and as 20016 otherwise. On result 1,
 * the byte the server returns becomes the new SETTINGGROUP_FRIEND value, and a success message for
 * that bit carries the requested value.
 */
package gs.molo.moloapp.model.settings;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.a.util.AppUtils;

final class FriendFlagCallback extends PacketCallback {
    final ContractImportAlarm owner;
    final int mode;
    final boolean enabled;

    FriendFlagCallback(ContractImportAlarm contractImportAlarm, int mode, boolean enabled) {
        this.owner = contractImportAlarm;
        this.mode = mode;
        this.enabled = enabled;
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    protected final void onStatus(int i) {
        // On this path 20016 carries the status code itself, while the result-0 path below sends
        // 0.
        DataManager.dispatchMessage(this.mode != 2 ? MessageFactory.create(20016, Integer.valueOf(i)) : MessageFactory.create(12017, 0, ""));
        Log.e("ｅｒｒ失敗", "失敗");
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    protected final void onMessage(Packet packet) {
        Object[] objArr;
        packet.setPosition(3);
        switch (packet.readByte() & 255) {
            case 0:
                int i = 20016;
                if (this.mode != 2) {
                    objArr = new Object[]{0};
                } else {
                    i = 12017;
                    objArr = new Object[]{0, ""};
                }
                DataManager.dispatchMessage(MessageFactory.create(i, objArr));
                Log.e("0失敗", "失敗");
                return;
            case 1:
                // The byte from the reply is stored, not the one sendFlag built.
                AppUtils.setPreference("SETTINGGROUP_FRIEND", Integer.valueOf(packet.readByte()), Integer.class);
                switch (mode) {
                    case 0:
                        // Bits 0, 1 and 2 answer with 20014, 20015 and 12016, and each carries
                        // enabled as requested, not a bit read back from the reply.
                        DataManager.dispatchMessage(MessageFactory.create(20014, Boolean.valueOf(enabled)));
                        return;
                    case 1:
                        DataManager.dispatchMessage(MessageFactory.create(20015, Boolean.valueOf(enabled)));
                        return;
                    case 2:
                        DataManager.dispatchMessage(MessageFactory.create(12016, Boolean.valueOf(enabled)));
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }
}
