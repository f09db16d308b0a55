/*
 * Main-thread handler that finishes the first load when it gets message what == 1: it hides the
 * progress bar, attaches the message adapter to the list and scrolls to the newest message. Other
 * message codes are ignored.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ListRefreshHandler extends Handler {
    final ChatHistoryActivity activity;

    ListRefreshHandler(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            activity.loadingBar.setVisibility(View.GONE);
            activity.messageList.setAdapter(activity.messageAdapter);

            //newMsgText隱藏才做scrollToBottom
            if (!activity.newMsgText.isShown())
                activity.scrollToBottom();
        }
    }
}
