package molo.gui.utils;

import android.widget.Button;
import android.widget.ImageView;

/**
 * One row of the text size list: its button, its tick and the row's current position.
 */
final class ItemHolder {
	final TextSizeAdapter adapter;
	Button button;
	ImageView icon;
	/**
	 * Kept current as the row is reused, so the row refers to its new item.
	 */
	int position;

	ItemHolder(TextSizeAdapter adapter) {
		this.adapter = adapter;
	}
}
