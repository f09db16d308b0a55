package molo.passlock;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appc.R;

/**
 * Draws the twelve pad keys; keys must hold at least twelve entries because getCount is fixed at
 * 12.
 */
public final class PinPadAdapter extends BaseAdapter {
	private Activity activity;
	private String[] keys;
	LayoutInflater inflater;

	public PinPadAdapter(Activity activity, String[] keys) {
		this.activity = activity;
		this.keys = keys;
		this.inflater = ((LayoutInflater) this.activity
				.getSystemService("layout_inflater"));
	}

	public final int getCount() {
		// Always twelve cells: digits 1-9, cancel, 0 and backspace.
		return 12;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view = convertView; // Reuse existing view if available
		if (view == null) {
			// Inflate new view if necessary
			view = this.inflater.inflate(R.layout.passlock_item, null);
		}
		// Find the text view and image view
		TextView textView = (TextView) view
				.findViewById(R.id.tv_griditem);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.iv_griditem);

		// Check if backspace key
		if (this.keys[position].equals("\u2190")) {
			imageView.setVisibility(View.VISIBLE); // Show backspace icon
		} else {
			// Set text size based on key type
			textView
					.setTextSize(
							2,
							this.keys[position].equals(this.activity
									.getString(R.string.cancel)) ? 20.0F
									: 28.0F);
			imageView.setVisibility(View.GONE); // Hide backspace icon
			// Set key text
			textView.setText(this.keys[position]);
		}
		return view;
	}

}
