/*
 * Holds a list row's icon, play overlay and name views, looked up once when the row is inflated
 * and stored in its tag, so getView can rebind a recycled row without searching again.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appc.R;

final class FilesViewHolder {
	final FilesAdapter adapter;
	ImageView iconView;
	ImageView playIconView;
	TextView nameText;

	public FilesViewHolder(FilesAdapter filesadapter, View paramView) {
		adapter = filesadapter;
		iconView = (ImageView) paramView.findViewById(R.id.FilesItemImage);
		playIconView = (ImageView) paramView.findViewById(R.id.FilesItemImage2);
		nameText = (TextView) paramView.findViewById(R.id.FilesItemText);
	}
}
