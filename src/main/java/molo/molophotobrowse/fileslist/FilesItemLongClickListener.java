/*
 * Long-pressing a row selects it for the operation bar: this shows fileBar1, moves the highlight
 * from the previous row to this one and records the row's path, name and position for the button
 * actions.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.AdapterView;

import molo.appc.R;

final class FilesItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FilesActivity activity;
	FilesItemLongClickListener(FilesActivity paramFilesActivity) {
		activity = paramFilesActivity;
	}
	@Override
	public final boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		// In save mode the press is consumed without selecting anything; returning true keeps a
		// normal click from also firing.
		if (activity.saveMode)
			return true;
		if (!activity.multiSelectMode) {
			activity.newFolderButton.setVisibility(View.INVISIBLE);
			activity.fileBar1.setVisibility(View.VISIBLE);
			activity.fileBar2.setVisibility(View.INVISIBLE);
		}else{
			activity.newFolderButton.setVisibility(View.INVISIBLE);
			activity.fileBar2.setVisibility(View.INVISIBLE);
			activity.fileBar1.setVisibility(View.VISIBLE);
		}
		// The old row's background is reset first, so only one row stays highlighted.
		if (activity.selectedView != null)
			activity.selectedView.setBackgroundColor(activity.getResources().getColor(R.color.check_box));
		activity.selectedView = paramView;
		activity.multiSelectMode = true;
		activity.selectedPath = ((String)activity.fileList.get(paramInt));
		activity.selectedName = activity.fileNames[paramInt];
		FilesActivity.selectedPosition = paramInt;
		activity.selectedView.setBackgroundColor(activity.getResources().getColor(R.color.itemlongclick));
		return true;
	}
}
