/*
 * Pages the chat list through a message window when the user scrolls to either end. Both
 * directions store the requested window offset in unreadCount and the row to keep in place in
 * pendingIndex, set blockedFlag, then call refreshMessages. windowOffset is negative: -100 at the
 * newest end and -listSize at the oldest. Histories under 120 messages are never paged.
 */
package molo.chathistory;

import android.util.Log;

final class ChatListScrollListener implements ScrollLoadListener {
    final ChatHistoryActivity activity;

    ChatListScrollListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void loadPrevious(int i) {
        // 聊天記錄少於120條，不執行滑到頂的command
        if (activity.messageAdapter.getListSize() < 120) {
            return;
        }
        // 當前頂端已經是最頂端
        if (Math.abs(activity.messageAdapter.windowOffset) >= activity.messageAdapter.getListSize()) {
            return;
        }


        // Moves the window 80 messages older: windowOffset -100 gives -180, and the anchor row
        // shifts by 20.
        activity.unreadCount = (activity.messageAdapter.windowOffset - 100 + 20);
        activity.pendingIndex = (i - 20);

        // Clamp to the oldest message. The anchor row moves by the distance the window actually
        // moved, less the full 100.
        if (Math.abs(activity.unreadCount) > activity.messageAdapter.getListSize()) {
            // Example: with 150 messages and windowOffset -100, the target -180 is clamped to
            // -150, so pendingIndex becomes i + 150 - 100 - 100 = i - 50.
            activity.unreadCount = -(activity.messageAdapter.getListSize());
            //實際上還差多少不到100則
            activity.pendingIndex = (i + Math.abs(activity.unreadCount) - Math.abs(activity.messageAdapter.windowOffset) - 100);

        }


        // Nothing to load when the clamped target equals the current window.
        if (activity.messageAdapter.windowOffset == activity.unreadCount)
            return;
        activity.blockedFlag = true;
        Log.e("滑到頂=", "ＵＰ");
        activity.refreshMessages();
    }

    @Override
    public final void loadNext(int i, int windowSize) {
        if (activity.messageAdapter.getListSize() < 120)
            return;
        //到底
        if (Math.abs(activity.messageAdapter.windowOffset) == 100)
            return;

        // Moves the window 80 messages newer, e.g. -300 becomes -220 with pendingIndex 20 - i.
        activity.unreadCount = activity.messageAdapter.windowOffset + 80;

        activity.pendingIndex = (20 - i);
        //不到100則的話
        if (Math.abs(activity.unreadCount) < 100) {
            // Example: windowOffset -150 gives -70, which is clamped to -100, so pendingIndex =
            // windowSize - 50 - i.
            activity.unreadCount = -100;
            //實際上還差多少不到100則
            activity.pendingIndex = windowSize - (Math.abs(activity.messageAdapter.windowOffset) - Math.abs(activity.unreadCount)) - i;

        }
        activity.blockedFlag = true;
        Log.e("滑到底=", "ＤＯＷＮ");
        activity.refreshMessages();
    }
}
