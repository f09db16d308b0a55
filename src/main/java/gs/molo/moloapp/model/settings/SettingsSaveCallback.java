/*
 * Applies the reply to a SettingsController.syncSettings request, where mode names the one config
 * item to update. A transport status or result 0 republishes the unchanged config as 20022. Result
 * 1 reads a flags byte, a string and two longs, then copies one of them into the config and
 * publishes that item. Modes 3 to 6 copy bits 3 to 6 into item1, item6, item7 and item4, mode 8
 * copies the string into item17, and mode 9 copies the first long into item2.
 */
package gs.molo.moloapp.model.settings;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;

import molo.a.util.AppUtils;

final class SettingsSaveCallback extends PacketCallback {
    final SettingsController owner;
    final int mode;

    SettingsSaveCallback(SettingsController settingsController, int i) {
        this.owner = settingsController;
        this.mode = i;
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    protected final void onStatus(int i) {
        DataManager.dispatchMessage(MessageFactory.create(20022, this.owner.data));
        Log.e("ｅｒｒ失敗", "失敗");
    }

    @Override // gs.molo.moloapp.communication.callback.PacketCallback
    protected final void onMessage(Packet packet) {
        packet.setPosition(3);
        switch (packet.readByte() & 255) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.create(20022, this.owner.data));
                Log.e("0失敗", "失敗");
                return;
            case 1:
                // Every field is read whatever the mode, so the read position stays in step with
                // the reply.
                byte readByte = packet.readByte();
                boolean bit = AppUtils.getBit(readByte, 3);
                boolean bit2 = AppUtils.getBit(readByte, 4);
                boolean bit3 = AppUtils.getBit(readByte, 5);
                boolean bit4 = AppUtils.getBit(readByte, 6);
                String readString = packet.readString();
                long readLong = packet.readLong();
                // The second long is read only for this log line.
                Log.e("SENDPAUSE", packet.readLong() + "");
                // Other modes, such as 9999 from saveSettings, change no item and send no message.
                switch (mode) {
                    case 3:
                        // For example, with bit 3 of the reply set, mode 3 stores "1" in item1 and
                        // sends 20002 with "1".
                        this.owner.data.setItem1(bit ? "1" : "0");
                        SettingsController.dispatch(20002, this.owner.data.getItem1());
                        break;
                    case 4:
                        this.owner.data.setItem6(bit2 ? "1" : "0");
                        SettingsController.dispatch(20008, this.owner.data.getItem6());
                        break;
                    case 5:
                        this.owner.data.setItem7(bit3 ? "1" : "0");
                        SettingsController.dispatch(20009, this.owner.data.getItem7());
                        break;
                    case 6:
                        this.owner.data.setItem4(bit4 ? "1" : "0");
                        SettingsController.dispatch(20012, this.owner.data.getItem4());
                        break;
                    case 8:
                        this.owner.data.setItem17(readString);
                        SettingsController.dispatch(20005, this.owner.data.getItem17());
                        break;
                    case 9:
                        this.owner.data.setItem2(String.valueOf(readLong));
                        SettingsController.dispatch(20003, this.owner.data.getItem2());
                        break;
                }
                Log.e("1成功", "1成功");
                return;
            default:
                return;
        }
    }
}
