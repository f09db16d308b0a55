/*
 * Flips select mode. While selecting, the chosen members are applied and the screen returns to
 * mode 10000; otherwise mode 10006 is entered.
 */
package molo.chathistory;

import android.view.View;

final class ModeToggleClickListener
        implements View.OnClickListener {
    final ChatHistoryActivity activity;
    ModeToggleClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (activity.selectMode) {
            activity.setChatModeMembers();
            activity.setChatMode(10000);
        } else {
            activity.setChatMode(10006);
        }
    }
}
