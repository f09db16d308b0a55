package molo.chathistory;

import android.view.View;

/**
 * A tap on the attach panel outside its grid closes the panel.
 */
final class ChoiceDismissClickListener implements View.OnClickListener {
    final ChatChoicePanel panel;

    ChoiceDismissClickListener(ChatChoicePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        // The activity's cancelAction does the closing, so closing the panel is not done here.
        this.panel.activity.cancelAction.execute();
    }
}
