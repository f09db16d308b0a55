package molo.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Layout helpers for lists shown inside other lists.
 */
public final class BitmapUtils {

	/**
	 * Sets the list's height to the sum of its rows and dividers, since a list inside a list
	 * can't measure itself.
	 */
	public static void fixListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as the old view builds a fresh row for each position, so no row is
			// reused.
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED in both directions lets each row take its natural size.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 40 with 2-pixel dividers give 124.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
