package molo.gui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A page of a QuickGallery: it takes no touches itself, so the gallery sees every gesture and
 * scrolls this view with scrollBy when the gesture is vertical.
 */
public class FriendlyScrollView extends ScrollView {

	public FriendlyScrollView(Context context) {
		super(context);
	}

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so the gallery above sees every gesture.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not consuming the touch hands it back up to the gallery, which scrolls this view with
		// scrollBy.
		return false;
	}
}
