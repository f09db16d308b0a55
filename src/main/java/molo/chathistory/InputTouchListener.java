package molo.chathistory;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the text field closes the emotion panel first, so the keyboard takes its place.
 */
final class InputTouchListener implements View.OnTouchListener {
    final ChatHistoryActivity activity;

    InputTouchListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN counts, so a move or a lift never closes the panel a second time.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && activity.emotionPanelContainer.getVisibility() == View.VISIBLE) {
            activity.emotionPanelContainer.setVisibility(View.INVISIBLE);
            // backAction is cleared only while it still belongs to the emotion panel, so any other
            // Back handler set in the meantime is kept.
            if (activity.backAction == activity.deleteAction)
                activity.backAction = null;
        }
        // false lets the field take focus and place the cursor as usual.
        return false;
    }
}
