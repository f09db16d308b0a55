package molo.molophotobrowse.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The full-screen photo pager. While a zoomed photo pans it leaves the drag to the photo, and
 * takes the swipe again once the photo reports its edge. A pinch can leave the pager with a
 * pointer index it no longer has; such an event is dropped.
 */
public class MyViewPager extends ViewPager implements SelectionCallback {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDataChanged() {
		// The photo takes the drag, so the pager stops intercepting.
		requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onDataCleared() {
		// The pager may take swipes again.
		requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public void onEdgeReached() {
		requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			// Only this event is dropped; later events go through as usual.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
