/*
 * Handles the server reply to a head photo change for SelfManager. A status code or a zero result
 * goes to SelfManager.removeGroupMember. A result of 1 updates the stored head time, notifies
 * listeners and saves the resetHead flag to preferences.
 */
package gs.molo.moloapp.model;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

final class HeadPhotoCallback extends PacketCallback
{

    HeadPhotoCallback(SelfManager selfmanager)
    {
        settings = selfmanager;
    }

    @Override
    public final void onStatus(int i)
    {
        SelfManager.removeGroupMember(i);
    }

    @Override
    public final void onMessage(Packet packet)
    {
        packet.setPosition(3);
        // The result byte sits at offset 3, and masking with 0xff reads it unsigned.
        switch(packet.readByte() & 0xff)
        {
        case 0:
            SelfManager.removeGroupMember(0);
            break;
        case 1:
        {
            packet.readLong();
            long headCt = packet.readLong();
            // A nonzero time is applied only while resetHead is set, but zero always clears the
            // head time. Either way the listeners are notified and resetHead is persisted.
            if(headCt != 0L)
            {
                if(settings.resetHead)
                {
                    settings.getUserInfoModel().getUserInfo().setHeadCT(headCt);
                    System.out.println("\u6536\u5230\u4f3a\u670d\u5668\u901a\u77e5\u5927\u982d\u7167\u8a2d\u5b9a\u6210\u529f\u4e86");
                    settings.updateHeadCt(1, settings.getUserInfoModel().getUserInfo().getMoloid(), headCt);
                }
            } else
            {
                settings.getUserInfoModel().getUserInfo().setHeadCT(0L);
                System.out.println("\u6211\u6210\u529f\u522a\u6389\u5927\u982d\u7167\u4e86");
                settings.updateHeadCt(1, settings.getUserInfoModel().getUserInfo().getMoloid(), 0L);
            }
            settings.notifyUserInfoChanged();
            AppUtils.putPreference(OfflineService.instance, "MoloApp", "RESET_HEAD", Boolean.valueOf(settings.resetHead), 0);
            break;
        }
        default:
            break;
        }
    }

    final SelfManager settings;
}
