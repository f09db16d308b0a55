/*
 * Image load callback for a picture message; on failure it switches to the UI thread to show the
 * error icon in that message's row.
 */
package molo.chathistory;

import molo.DataStructure.MessageInfo;

final class ImageFailCallback extends gs.molo.moloapp.image.Glide.LoadCallback {
    final MessageInfo msg;
    final MessageViewHolder holder;
    final ChatHistoryAdapter adapter;

    ImageFailCallback(ChatHistoryAdapter adapter, MessageInfo msg, MessageViewHolder holder) {
        this.adapter = adapter;
        this.msg = msg;
        this.holder = holder;
    }

    @Override
    public final void onError(String error) {
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise,
        // so the view changes always happen there.
        adapter.activity.runOnUiThread(new ShowImageErrorRunnable(this));
    }
}
