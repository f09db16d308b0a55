/*
 * Image-load callback that keeps the adapter, row holder and message, so that on a load error
 * ShowImageErrorRunnable2 can redraw that row's picture frame with an error image on the UI
 * thread.
 */
package molo.chathistory;

import gs.molo.moloapp.image.Glide.LoadCallback;
import molo.DataStructure.MessageInfo;

final class ImageLoadCallback extends LoadCallback {
    final ChatHistoryAdapter owner;
    final MessageViewHolder item;
    final MessageInfo message;

    ImageLoadCallback(ChatHistoryAdapter chatHistoryAdapter0, MessageViewHolder messageViewHolder0, MessageInfo messageInfo0) {
        super();
        this.owner = chatHistoryAdapter0;
        this.item = messageViewHolder0;
        this.message = messageInfo0;
    }

    @Override
    public final void onError(String s) {
        this.owner.activity.runOnUiThread(new ShowImageErrorRunnable2(this));
    }
}
