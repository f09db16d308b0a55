package molo.chathistory;

import android.view.View;

/**
 * A tap on the new-message banner hides it and goes to the newest message.
 */
final class NewMsgClickListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    NewMsgClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The banner is hidden before the scroll, and GONE also gives its space back to the
        // layout.
        activity.newMsgText.setVisibility(View.GONE);
        activity.scrollToBottom();
    }
}
