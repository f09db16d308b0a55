/*
 * Watches touches on the chat history to tell a tap from a drag. On release, a short gesture
 * closes the open voice panel, and every release hides the soft keyboard if a view has focus.
 */
package molo.chathistory;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HistoryTouchListener implements View.OnTouchListener {
    /**
     * For each move event, moveDistance adds the straight-line distance from the down point, not
     * the step since the last event; two moves each 6 px from the start add up to 12.
     */
    float downX, downY, moveDistance;

    final ChatHistoryActivity activity;

    HistoryTouchListener(ChatHistoryActivity activity) {
        this.activity = activity;
        moveDistance = 0;
    }

    // Capturing the user's swipe movements
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Reset for each gesture so a previous drag doesn't count against the next tap.
                moveDistance = 0;
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();

                float xMove = x - downX;
                float yMove = y - downY;

                moveDistance += Math.sqrt(xMove * xMove + yMove * yMove);

                break;
            }
            case MotionEvent.ACTION_UP: {
                // Under 10 px in total counts as a tap; e.g. a single move 4 px from the down
                // point still closes the panel.
                if (moveDistance < 10 && activity.voicePanelLayout.getVisibility() == View.VISIBLE) {
                    activity.voicePanelLayout.setVisibility(View.GONE);
                    activity.voicePanel.hide();
                }
                View currentFocus = activity.instance.getCurrentFocus();
                if (currentFocus != null)
                    activity.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the list still does its own scrolling
        // and click handling.
        return false;
    }
}
