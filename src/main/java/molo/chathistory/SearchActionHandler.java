package molo.chathistory;

import android.os.Handler;

/**
 * The chat screen's UI-thread handler. Work that other threads hand to the screen is posted here,
 * so it runs on the main looper.
 */
final class SearchActionHandler extends Handler {
    final ChatHistoryActivity activity;

    /**
     * No handleMessage is overridden, so this handler only serves for posted runnables.
     */
    SearchActionHandler(ChatHistoryActivity activity) {
        this.activity = activity;
    }
}
