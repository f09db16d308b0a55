/*
 * Keeps the chat handler's SettingConfig in step with local preferences and the server. The small
 * setters and senders write one item and publish it through dispatch. syncSettings packs the
 * remind flags, a name and a number into one request, and SettingsSaveCallback applies its reply
 * to the item chosen by the mode passed along. saveSettings rebuilds the config from stored
 * preferences, or from the config itself plus a full sync when the stored SETTINGGROUP_RING string
 * differs from item17.
 */
package gs.molo.moloapp.model.settings;

import android.util.Log;

import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.data.SettingConfig;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.ChatMessageHandler;

import molo.a.util.AppUtils;

public final class SettingsController {
    ChatMessageHandler model;
    SettingConfig data;

    public SettingsController(ChatMessageHandler chatMessageHandler) {
        this.model = null;
        this.data = null;
        this.model = chatMessageHandler;
        this.data = chatMessageHandler.dataStore;
    }

    /**
     * Package-visible so that SettingsSaveCallback can publish a single item the same way.
     */
    static void dispatch(int i, String str) {
        DataManager.dispatchMessage(MessageFactory.create(i, str));
    }

    private byte buildSettingFlags() {
        byte preference = (byte) AppUtils.getPreference("SETTINGGROUP_REMIND", 0, Byte.class);
        byte preference2 = (byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", 0, Byte.class);
        // Each pass handles one bit: bits 0 to 2 start from the friend group byte, and bits 3, 4,
        // 5 and 6 follow whether item1, item6, item7 and item4 equal "1".
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    preference = AppUtils.setBit(preference2, AppUtils.getBit(preference2, i), 0);
                    break;
                case 1:
                    preference = AppUtils.setBit(preference2, AppUtils.getBit(preference2, i), 1);
                    break;
                case 2:
                    preference = AppUtils.setBit(preference2, AppUtils.getBit(preference2, i), 2);
                    break;
                case 3:
                    preference = AppUtils.setBit(preference, this.data.getItem1().equals("1"), 3);
                    break;
                case 4:
                    preference = AppUtils.setBit(preference, this.data.getItem6().equals("1"), 4);
                    break;
                case 5:
                    preference = AppUtils.setBit(preference, this.data.getItem7().equals("1"), 5);
                    break;
                case 6:
                    preference = AppUtils.setBit(preference, this.data.getItem4().equals("1"), 6);
                    break;
            }
        }
        return preference;
    }

    public final void sendSettings() {
        DataManager.dispatchMessage(MessageFactory.create(20001, this.data));
    }

    public final void setRingtone(String str) {
        this.data.setItem20(str);
    }

    public final void syncSettings(String str, int i, String str2, String str3) {
        Byte flags;
        byte preference = (byte) AppUtils.getPreference("SETTINGGROUP_REMIND", 0, Byte.class);
        if (str != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, and the result
            // goes to bit i, so i serves both as the bit index and as the reply mode.
            flags = Byte.valueOf(AppUtils.setBit(preference, Boolean.parseBoolean(str), i));
        } else {
            // A null value rebuilds all seven flag bits from preferences and config.
            flags = (byte) buildSettingFlags();
        }
        Packet packet = new Packet();
        packet.writeByteValue(8);
        packet.writeByteValue(5);
        packet.writeByteValue(7);
        packet.writeByte(flags.byteValue());
        if (str3 != null) {
            packet.writeTruncatedString(str3);
        } else {
            packet.writeTruncatedString(this.data.getItem17());
        }
        if (str2 != null) {
            // Long.decode accepts decimal, 0x or # hex and leading-0 octal, and it throws
            // NumberFormatException on other text before anything is sent.
            packet.writeLongEncoded(Long.decode(str2).longValue());
        } else {
            packet.writeLongEncoded(Long.decode(this.data.getItem2()).longValue());
        }
        // The callback updates an item only for modes 3 to 6, 8 and 9.
        RequestManager2.send(packet, new SettingsSaveCallback(this, i), 10000);
    }

    public final void sendName() {
        dispatch(20004, this.data.getItem17());
    }

    public final void updateRemind(String str) {
        this.data.setItem18(str);
        dispatch(20010, this.data.getItem18());
    }

    public final void sendFriendFlag() {
        // Publishes item20, which setRingtone writes without sending a message of its own.
        dispatch(20006, this.data.getItem20());
    }

    public final void updateRingtone(String str) {
        this.data.setItem19(str);
        dispatch(20011, this.data.getItem19());
    }

    public final void saveSettings() {
        byte preference = (byte) ((Integer) AppUtils.getPreference("SETTINGGROUP_REMIND", 0, Integer.class)).intValue();
        String str = (String) AppUtils.getPreference("SETTINGGROUP_RING", "", String.class);
        long longValue = ((Long) AppUtils.getPreference("SETTINGGROUP_PAUSE", 0L, Long.class)).longValue();
        boolean bit = AppUtils.getBit(preference, 3);
        boolean bit2 = AppUtils.getBit(preference, 4);
        boolean bit3 = AppUtils.getBit(preference, 5);
        boolean bit4 = AppUtils.getBit(preference, 6);
        // A stored string that differs from item17, including the "" default before any save,
        // means the preferences don't describe this config. The config's own values are then kept,
        // and a full sync goes out with mode 9999, whose reply changes no item.
        if (!str.equals(this.data.getItem17())) {
            str = this.data.getItem17();
            longValue = Long.decode(this.data.getItem2()).longValue();
            bit = this.data.getItem1().equals("1");
            bit2 = this.data.getItem6().equals("1");
            bit3 = this.data.getItem7().equals("1");
            bit4 = this.data.getItem4().equals("1");
            Log.e("使用者未曾記錄過", "未曾記錄過");
            syncSettings(null, 9999, null, null);
        }
        // Whichever source won is written back as "1"/"0" strings and a decimal number, and the
        // whole config is then published as 20001, as sendSettings does.
        this.data.setItem1(bit ? "1" : "0");
        this.data.setItem7(bit3 ? "1" : "0");
        this.data.setItem4(bit4 ? "1" : "0");
        this.data.setItem6(bit2 ? "1" : "0");
        this.data.setItem2(String.valueOf(longValue));
        this.data.setItem17(str);
        DataManager.dispatchMessage(MessageFactory.create(20001, this.data));
    }
}
