package molo.emotion;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Shared by the delete buttons of the sticker edit list: a touch that starts on a delete button
 * stays with it, so the drag list cannot take it over for a drag.
 */
final class ScrollToBottomTask implements View.OnTouchListener {
    final MyEmotionEditAdapter adapter;

    ScrollToBottomTask(MyEmotionEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        // Only on ACTION_DOWN: the flag holds for the rest of that gesture, so later moves need no
        // call.
        if (parent != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // false lets the button handle the touch and fire its click.
        return false;
    }
}
