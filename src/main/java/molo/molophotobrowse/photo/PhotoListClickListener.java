/*
 * Routes clicks on PhotoListActivity's bar by view id. The album button does nothing. The selected
 * button restyles both buttons and opens PhotoActivity in selectedMode with the current selection.
 * Send returns the selection with result code 0, or shows an alert if nothing is chosen. Cancel
 * clears the selection and returns result code 0 with no data.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.view.View;

import molo.appc.R;
import molo.gui.utils.AlertPanel;

final class PhotoListClickListener implements View.OnClickListener
{
	final PhotoListActivity activity;

	PhotoListClickListener(PhotoListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.btn_album)
		{
		}
		else if (id == R.id.btn_selected)
		{
			activity.albumButton.setBackgroundResource(R.drawable.btn_down_bar_album_back);
			activity.albumButton.setTextColor(activity.getResources().getColor(R.color.tab_back_color));
			activity.selectedButton.setBackgroundResource(R.drawable.btn_down_bar_select_back);
			activity.selectedButton.setTextColor(activity.getResources().getColor(R.color.friend_status_color));
			Intent intent = new Intent(activity, PhotoActivity.class);
			intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", activity.selectedPaths);
			intent.putExtra("album", PhotoActivity.selectedMode);
			// Request code 1; the result comes back to PhotoListActivity.
			activity.startActivityForResult(intent, 1);
		}
		else if (id == R.id.btn_send)
		{
			if (activity.selectedPaths.size() > 0)
			{
				Intent intent = new Intent();
				intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", activity.selectedPaths);
				activity.setResult(0, intent);
				activity.finish();
			}
			else
			{
				AlertPanel panel = new AlertPanel(activity, activity);
				panel.setMessage(activity.getString(R.string.hint_no_select_photo));
				activity.dialog.setContentView(panel.getPanel());
				activity.dialog.show();
			}
		}
		else if (id == R.id.tv_cancel)
		{
			// The list is cleared in place, so any other holder of the same list object also sees
			// it empty.
			activity.selectedPaths.clear();
			activity.setResult(0);
			activity.finish();
		}
	}
}
