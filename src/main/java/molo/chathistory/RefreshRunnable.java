/*
 * Marks the owner's position as both selected and downloaded on a ChatBackgroundAdapter. It then
 * dismisses the loader dialog, redraws the inner adapter and asks the activity to refresh.
 * position must be a valid index into downloadedFlags.
 */
package molo.chathistory;

final class RefreshRunnable implements Runnable {
    final ChatHistoryCallback holder;

    RefreshRunnable(ChatHistoryCallback chatHistoryCallback) {
        this.holder = chatHistoryCallback;
    }

    @Override
    public final void run() {
        ChatBackgroundAdapter adapter = holder.owner.adapter;
        int position = holder.owner.position;
        adapter.bitmapLoader.dialog.dismiss();
        adapter.selectedPosition = position;
        adapter.downloadedFlags.set(position, true);
        adapter.adapter.notifyDataSetChanged();
        adapter.activity.refresh();
    }
}
