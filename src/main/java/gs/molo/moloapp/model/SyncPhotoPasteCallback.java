/*
 * Applies the server's list of the user's photo pastes to the local index and database. From
 * position 2, the reply holds a count byte and then that many pairs of a location byte and a long
 * iconST. Each pair is put into the owner's paste index and saved, creating a 240 by 240 paste
 * when none exists for the user and that iconST. After the list, it refreshes the update manager
 * and records PhotoPasteSync as true; a transport error only logs, so the flag stays unset.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.database.BasePhotoPaste;

import molo.a.util.AppUtils;
import molo.appc.OfflineService;

final class SyncPhotoPasteCallback extends PacketCallback {
    final StickerManager owner;

    SyncPhotoPasteCallback(final StickerManager stickerManager) {
        super();
        this.owner = stickerManager;
    }

    @Override
    protected final void onStatus(final int errorCode) {
        Log.d("debug", "SyncPhotoPasteList onError:" + errorCode);
    }

    @Override
    protected final void onMessage(final Packet packet) {
        if (packet != null) {
            packet.setPosition(2);
            // The count is a signed byte, so at most 127 entries are read; a value above 127 on
            // the wire reads as negative and skips the loop.
            byte count = packet.readByte();
            for (int i = 0; i < count; i++) {
                byte iconLocation = packet.readByte();
                long iconST = packet.readLong();
                this.owner.putPasteIndex(iconST, iconLocation);
                final String moloKey = this.owner.app.settingsManager.getUserInfo().getMoloKey();
                BasePhotoPaste paste = this.owner.app.stickerManager.getPhotoPaste(moloKey, iconST);
                if (paste == null) {
                    paste = new BasePhotoPaste();
                    paste.setSendMolokey(moloKey);
                    paste.setIconST(iconST);
                    paste.setIconLocation(iconLocation);
                    paste.setWidth(240);
                    paste.setHeight(240);
                }
                else {
                    // For an existing paste, both iconST and location are overwritten with the
                    // server's values.
                    paste.setIconST(iconST);
                    paste.setIconLocation(iconLocation);
                }
                owner.app.database.upDatePhotoPaste(paste);
            }
            OfflineService.instance.getUpdateManager().refresh();
            AppUtils.setPreference("PhotoPasteSync", Boolean.valueOf(true), Boolean.class);
        }
    }
}
