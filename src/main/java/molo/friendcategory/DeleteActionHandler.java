/*
 * Dims a pressed delete button to half opacity and restores full opacity on release or cancel.
 */
package molo.friendcategory;

import android.view.MotionEvent;
import android.view.View;

/**
 * 删除按键按下时变暗，放开后还原；点选本身由 DeleteClickListener 处理<br>
 *
 */
final class DeleteActionHandler implements View.OnTouchListener {
	final CategoryEditAdapter adapter;

	DeleteActionHandler(final CategoryEditAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		// Returning false leaves the touch unconsumed, so the button's click listener still
		// receives the click.
		return false;
	}
}
