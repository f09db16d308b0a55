/*
 * A ListView whose scroll events go to a ListScrollListener built around a caller-supplied
 * ScrollLoadListener. setScrollCallback keeps the callback and installs the wrapper, replacing any
 * earlier scroll listener.
 */
package molo.chathistory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SListView extends ListView {

	public ScrollLoadListener loadListener;
	int touchStartY;
	int firstVisible;
	int visibleCount;

	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	SListView listView = this;

	public final void setScrollCallback(ScrollLoadListener callback) {
		this.loadListener = callback;
		super.setOnScrollListener(new ListScrollListener(this, callback));
	}
	int scrollOffset = 0;
	/**
	 * These static values are shared by every instance.
	 */
	public static int defaultSpan = 1;
	public static int noSelection = -1;
	public static int lastScrollY;
}
