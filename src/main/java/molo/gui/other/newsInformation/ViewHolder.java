package molo.gui.other.newsInformation;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one news row: its title bar with arrow, title and time, and its expandable content.
 */
final class ViewHolder {
	final NewsAdapter adapter;
	/**
	 * Title bar with arrow, title and time. contentPanel holds the content text and the
	 * contentLoading progress bar.
	 */
	LinearLayout titlePanel;
	ImageView arrow;
	TextView title;
	TextView time;
	FrameLayout contentPanel;
	TextView content;
	ProgressBar contentLoading;

	ViewHolder(NewsAdapter adapter) {
		this.adapter = adapter;
	}
}
