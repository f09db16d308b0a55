/*
 * Handles the reply to a request that sets a photo paste for one pending key. A transport failure,
 * or a reply whose result byte at position 2 is 0, removes the pending key from the owner's
 * pasteIndexMap and calls finish on the update manager. A result of 1 saves the paste to the
 * database and refreshes; any other byte does nothing.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;
import gs.molo.moloapp.database.BasePhotoPaste;

import molo.appc.OfflineService;

final class SetSuccessPhotoPasteCallback extends PacketCallback {
    final StickerManager owner;
    final long pendingKey;
    /**
     * Only the first element of iconSts and of iconLocations is read.
     */
    final long[] iconSts;
    final int[] iconLocations;

    SetSuccessPhotoPasteCallback(final StickerManager manager, long iconST, final long[] array, final int[] iconLocations) {
        super();
        this.owner = manager;
        this.pendingKey = iconST;
        this.iconSts = array;
        this.iconLocations = iconLocations;
    }

    @Override
    protected final void onStatus(final int errorCode) {
        Log.d("debug", "setSuccessPhotoPaste onError:" + errorCode);
        owner.pasteIndexMap.remove(Long.valueOf(pendingKey));
        OfflineService.instance.getUpdateManager().finish();
    }

    @Override
    protected final void onMessage(final Packet packet) {
        if (packet != null) {
            packet.setPosition(2);
            switch (packet.readByte()) {
                case 0: {
                    final String errorMessage = packet.readString();
                    Log.d("debug", "error:" + errorMessage);
                    owner.pasteIndexMap.remove(Long.valueOf(pendingKey));
                    OfflineService.instance.getUpdateManager().finish();
                    break;
                }
                case 1: {
                    Log.d("debug", "\u6210\u529f\u8a2d\u7f6e\u597d\u5716\u8cbc\u8cbc");
                    // The paste is found by the pending key and the first location. When none
                    // exists, a new 240 by 240 paste for the current user is built at that
                    // location; otherwise only its iconST is replaced. Either way upDatePhotoPaste
                    // saves it, and the pending key stays in pasteIndexMap.
                    BasePhotoPaste paste = owner.getPhotoPasteByIndex(pendingKey, this.iconLocations[0]);
                    if (paste == null) {
                        paste = new BasePhotoPaste();
                        paste.setSendMolokey(OfflineService.appModel.settingsManager.getUserInfo().getMoloKey());
                        paste.setIconST(iconSts[0]);
                        paste.setIconLocation(this.iconLocations[0]);
                        paste.setWidth(240);
                        paste.setHeight(240);
                    }
                    else {
                        paste.setIconST(iconSts[0]);
                    }
                    owner.app.database.upDatePhotoPaste(paste);
                    OfflineService.instance.getUpdateManager().refresh();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
