/*
 * Handles the server's reply to a request that deletes the photo pastes listed in photoIds. The
 * reply carries a result byte at position 2. On success, each id is removed from the owning
 * StickerManager's recent list, from its paste index and from the local database; the update
 * manager then stops loading and refreshes. On an error byte or a transport failure, loading stops
 * and a disconnect hint is shown.
 */
package gs.molo.moloapp.model;

import android.util.Log;
import android.widget.Toast;

import gs.molo.moloapp.communication.Packet;
import gs.molo.moloapp.communication.callback.PacketCallback;

import molo.appc.OfflineService;
import molo.appc.R;

final class DeletePhotoPasteCallback extends PacketCallback {
    final StickerManager owner;
    /**
     * Local records for these ids are removed only after the server confirms; the array is kept as
     * passed in.
     */
    final int[] photoIds;

    DeletePhotoPasteCallback(StickerManager stickerManager, final int[] photoIds) {
        super();
        this.owner = stickerManager;
        this.photoIds = photoIds;
    }

    /**
     * On a transport-level failure nothing local is deleted, so local state still matches what the
     * server last confirmed.
     */
    @Override
    protected final void onStatus(final int errorCode) {
        OfflineService.instance.getUpdateManager().setLoading(false);
        Toast.makeText(OfflineService.instance, OfflineService.instance.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
        Log.d("debug", "deletePhotoPaste onError:" + errorCode);
    }

    @Override
    protected final void onMessage(final Packet packet) {
        if (packet != null) {
            packet.setPosition(2);
            switch (packet.readByte()) {
                // Result bytes other than 0 and 1 change nothing, and the loading state set by the
                // caller stays on.
                default: {
                    break;
                }
                case 0: {
                    final String errorMessage = packet.readString();
                    Log.d("debug", "error:" + errorMessage);
                    OfflineService.instance.getUpdateManager().setLoading(false);
                    Toast.makeText(OfflineService.instance, OfflineService.instance.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1: {
                    Log.d("debug", "\u6210\u529f\u522a\u9664\u597d\u5716\u8cbc\u8cbc");
                    for (int photoId : this.photoIds) {
                        owner.removeRecentGroup(photoId);
                        // The paste index is keyed by the id that getPasteIdByIndex maps from
                        // photoId, boxed as a Long to match the map's keys.
                        owner.pasteIndexMap.remove(Long.valueOf(owner.getPasteIdByIndex(photoId)));
                        this.owner.app.database.deletePhotoPaste(photoId);
                    }
                    OfflineService.instance.getUpdateManager().setLoading(false);
                    OfflineService.instance.getUpdateManager().refresh();
                    break;
                }
            }
        }
    }
}
