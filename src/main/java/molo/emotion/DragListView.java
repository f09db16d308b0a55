/*
 * Reorders the edit screen's pack list by long press and drag. The long press records the start
 * row and dims it, moves track the row under the finger, and lifting moves the item in the
 * adapter's activity list before redrawing. Until a long press sets dragFrom, touches get normal
 * ListView handling.
 */
package molo.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The sticker pack list of the edit screen, ordered by dragging: a long press picks a pack up,
 * releasing it over another row moves it there in the screen's items. The order is saved with the
 * screen's complete button.
 */
public final class DragListView extends ListView implements AdapterView.OnItemLongClickListener {
    /**
     * INVALID_POSITION here means no drag is running; onTouchEvent checks only this field.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.dragFrom = position;
        this.dragTo = position;
        view.setAlpha(0.5f);
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (this.dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Over a divider or past the last row, the last valid target is kept.
                if (position != INVALID_POSITION)
                    this.dragTo = position;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                MyEmotionEditAdapter adapter = (MyEmotionEditAdapter) getAdapter();
                // A cancel or a drop on the start row changes nothing. Example: dragging row 3
                // onto row 1 removes item 3 and inserts it at index 1, shifting the old rows 1 and
                // 2 down.
                if (ev.getAction() == MotionEvent.ACTION_UP && this.dragFrom != this.dragTo) {
                    Object item = adapter.activity.items.remove(this.dragFrom);
                    adapter.activity.items.add(this.dragTo, item);
                }
                this.dragFrom = INVALID_POSITION;
                for (int i = 0; i < getChildCount(); i++)
                    getChildAt(i).setAlpha(1f);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // During a drag, super is never called, so the list neither scrolls nor clicks.
        return true;
    }
}
