/*
 * HTTP callback for a sticker-item request that moves both outcomes onto the activity's UI thread:
 * success posts a RefreshRunnable, and any error code posts a DownloadFailRunnable, each given
 * this callback.
 */
package molo.chathistory;

import gs.molo.moloapp.http.callback.HttpCallback;

final class ChatHistoryCallback extends HttpCallback {
    final StickerItemClickListener owner;

    ChatHistoryCallback(StickerItemClickListener stickerItemClickListener0) {
        super();
        this.owner = stickerItemClickListener0;
    }

    @Override
    public final void onSuccess(String response) {
        this.owner.adapter.activity.runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    public final void onError(int code) {
        this.owner.adapter.activity.runOnUiThread(new DownloadFailRunnable(this));
    }
}
