package molo.chathistory;

import android.view.View;

/**
 * The close button of the emotion panel does what Back does while the panel is open.
 */
final class CloseEmotionClickListener implements View.OnClickListener {
    final EmotionPanel panel;

    CloseEmotionClickListener(EmotionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        // InputTouchListener also compares backAction with deleteAction to tell whether this panel
        // is open.
        this.panel.activity.deleteAction.execute();
    }
}
