/*
 * Turns a long press into a drag: the pressed row is hidden and its position becomes both source
 * and target on the adapter. While dragging, moves update the target to the row under the finger,
 * and lifting either moves the item or just redraws the list.
 */
package molo.friendcategory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖曳排序的分类列表：长按项目后拖到新位置放开，由 CategoryEditAdapter.moveItem 移动<br>
 * 拖曳中的来源与目标位置记在 adapter 的 dragFromPosition / dragToPosition，来源项目暂时隐藏。
 */
public final class DragListView extends ListView implements AdapterView.OnItemLongClickListener {
	/**
	 * True from a long press until the finger lifts or the gesture is cancelled; while set,
	 * onTouchEvent handles every event itself instead of scrolling.
	 */
	private boolean dragging = false;

	public DragListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	private CategoryEditAdapter editAdapter() {
		// The list's adapter must be a CategoryEditAdapter, since the cast runs on every drag
		// step.
		return (CategoryEditAdapter) getAdapter();
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		dragging = true;
		editAdapter().dragFromPosition = position;
		// The target starts equal to the source, so lifting without moving counts as no move.
		editAdapter().dragToPosition = position;
		view.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			// A point between or beyond rows gives INVALID_POSITION and keeps the last valid
			// target; dragging past the last row leaves the target on that row.
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				editAdapter().dragToPosition = position;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			CategoryEditAdapter adapter = editAdapter();
			// A cancel never moves anything, and an up with source equal to target only redraws.
			if (ev.getAction() == MotionEvent.ACTION_UP && adapter.dragFromPosition != adapter.dragToPosition) {
				adapter.moveItem(adapter.dragFromPosition, adapter.dragToPosition);
			} else {
				// getView shows every row again.
				adapter.notifyDataSetChanged();
			}
			break;
		}
		// Every event during a drag is consumed, so the list does not scroll under the finger.
		return true;
	}
}
