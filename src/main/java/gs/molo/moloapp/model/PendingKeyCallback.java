/*
 * HTTP callback tied to one pending paste key. On failure it drops that key from the owner's
 * pasteIndexMap and calls finish on the update manager. On success it asks the app-wide
 * StickerManager, not the owner, to remove the photo paste for the key.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.http.callback.HttpCallback;

import molo.appc.OfflineService;

final class PendingKeyCallback extends HttpCallback {
    final StickerManager owner;
    final long pendingKey;

    PendingKeyCallback(final StickerManager manager, long iconST) {
        super();
        owner = manager;
        pendingKey = iconST;
    }

    @Override
    public final void onError(final int errorCode) {
        this.owner.pasteIndexMap.remove(Long.valueOf(this.pendingKey));
        OfflineService.instance.getUpdateManager().finish();
    }

    @Override
    public final void onSuccess(final String response) {
        OfflineService.appModel.stickerManager.removePhotoPaste(this.pendingKey);
    }
}
