/*
 * Forwards the send button's click to the activity's sendInputText, which does the sending.
 */
package molo.chathistory;

import android.view.View;

/**
 * The send button posts the typed text.
 */
final class SendMsgListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    SendMsgListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.sendInputText();
    }
}
