package molo.gui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the app's image views: it lets go of its picture when it leaves the window, so the
 * bitmap can be freed while the view waits in a recycler.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A reattached view shows nothing until its image is set again.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
