/*
 * Applies a settings sync reply from the server to the local user info and preferences, then
 * signals the SyncLock it was given so a waiting caller can continue. The signal is sent from
 * onStatus and at the end of onMessage whatever the result byte, so the waiter is released on
 * failure as well. Bit 7 relies on the static helpers that ChatMessageHandler's constructor sets
 * up.
 */
package gs.molo.moloapp.model;

import molo.a.util.AppUtils;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.sync.SyncLock;

final class SettingsSyncCallback extends PacketCallback
{

    SettingsSyncCallback(SelfManager selfmanager, SyncLock synclock)
    {
        settings = selfmanager;
        listener = synclock;
    }

    @Override
    public final void onStatus(int i)
    {
        listener.signal();
    }

    @Override
    public final void onMessage(Packet packet)
    {
        packet.setPosition(2);
        // The result byte is at offset 2; only 1 carries data, and any other value just signals.
        switch(packet.readByte())
        {
        case 1:
        {
            packet.readLong();
            // each set bit marks a field that follows in the packet
            byte flags = packet.readByte();
            // Fields follow in bit order from 0 to 7, so the reads must stay in this order; flags
            // 0x05, for example, means a nickname string and then a head time long.
            if(AppUtils.getBit(flags, 0))
            {
                String nickname = packet.readString();
                synchronized(settings.getUserInfoModel().getUserInfo())
                {
                    settings.getUserInfoModel().setName(nickname);
                }
                // The name is written under the user info lock, then copied to this user's own
                // entry in the friend manager.
                long moloId = settings.getUserInfoModel().getMoloid();
                settings.dataManager.friendManager.updatePlayerName(moloId, nickname);
            }
            if(AppUtils.getBit(flags, 1))
            {
                String status = packet.readString();
                synchronized(settings.getUserInfoModel().getUserInfo())
                {
                    settings.getUserInfoModel().setStatus(status);
                }
                long moloId = settings.getUserInfoModel().getMoloid();
                settings.dataManager.friendManager.updatePlayerStatus(moloId, status);
            }
            if(AppUtils.getBit(flags, 2))
            {
                long headCt = packet.readLong();
                // A head time of 0 always clears it; otherwise only a newer time is taken. With
                // 100 stored, a received 50 is ignored and a received 150 is stored and saved.
                if(headCt == 0L || headCt > settings.getUserInfoModel().getHeadTime())
                {
                    settings.getUserInfoModel().setHeadTime(headCt);
                    settings.updateHeadCt(0, settings.getUserInfoModel().getMoloid(), headCt);
                    settings.notifyUserInfoChanged();
                }
            }
            if(AppUtils.getBit(flags, 3))
            {
                String qrcode = packet.readString();
                long qrcodeTime = packet.readLong();
                // The QR code time only moves forward, while the QR code is always overwritten.
                if(settings.getUserInfoModel().getQrcodeTime() < qrcodeTime)
                    settings.getUserInfoModel().setQrcodeTime(qrcodeTime);
                settings.getUserInfoModel().setQrcode(qrcode);
            }
            if(AppUtils.getBit(flags, 4))
            {
                String intro = packet.readString();
                settings.getUserInfoModel().setIntro(intro);
            }
            if(AppUtils.getBit(flags, 5))
            {
                String publicId = packet.readString();
                synchronized(settings.getUserInfoModel().getUserInfo())
                {
                    settings.getUserInfoModel().setPublicId(publicId);
                }
                settings.setPersonalString(0, publicId);
            }
            if(AppUtils.getBit(flags, 6))
            {
                String email = packet.readString();
                synchronized(settings.getUserInfoModel().getUserInfo())
                {
                    settings.getUserInfoModel().getUserInfo().email = email;
                }
            }
            if(AppUtils.getBit(flags, 7))
            {
                byte groupSetting = packet.readByte();
                String ring = packet.readString();
                long pause = packet.readLong();
                // The single group setting byte is saved under both SETTINGGROUP_FRIEND and
                // SETTINGGROUP_REMIND, and the alarm state is reloaded after the first write.
                AppUtils.setPreference("SETTINGGROUP_FRIEND", Integer.valueOf(groupSetting), Integer.class);
                ChatMessageHandler.contractImportAlarm.loadAlarmState();
                AppUtils.setPreference("SETTINGGROUP_REMIND", Integer.valueOf(groupSetting), Integer.class);
                AppUtils.setPreference("SETTINGGROUP_RING", ring, String.class);
                AppUtils.setPreference("SETTINGGROUP_PAUSE", Long.valueOf(pause), Long.class);
                ChatMessageHandler.settingsController.saveSettings();
            }
            break;
        }
        default:
            break;
        }
        listener.signal();
    }

    final SelfManager settings;
    final SyncLock listener;
}
