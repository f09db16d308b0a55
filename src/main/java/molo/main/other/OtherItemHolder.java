package molo.main.other;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one cell of the other-functions grid.
 */
final class OtherItemHolder
{
	/**
	 * Adapter the cell belongs to.
	 */
	final OtherGridAdapter adapter;
	ImageView iconView;
	TextView titleView;
	TextView badgeView;

	OtherItemHolder(OtherGridAdapter adapter)
	{
		this.adapter = adapter;
	}
}
