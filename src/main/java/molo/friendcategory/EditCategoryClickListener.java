/*
 * Opens the category edit screen from FriendCategorySettingActivity, or shows an alert when there
 * are no categories to edit.
 */
package molo.friendcategory;

import android.content.Intent;
import android.view.View;

import molo.appc.R;
import molo.gui.utils.AlertPanel;

/**
 * 跳至群组编辑画面<br>
 *
 */
final class EditCategoryClickListener implements View.OnClickListener {
	
	final FriendCategorySettingActivity activity;
	
	EditCategoryClickListener(final FriendCategorySettingActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 跳至群组编辑画面<br>
	 * @param v
	 */
	@Override
	public final void onClick(final View v) {
		
		// An empty category list shows the no-category alert in the shared, non-cancelable dialog
		// instead of opening the editor.
		if (activity.adapter.getCount() == 0) {
			activity.alertPanel = new AlertPanel(activity.activity, activity.activity);
	    	activity.alertPanel.setMessage(activity.getString(R.string.no_Category_Edit));
			activity.dialog.setContentView(activity.alertPanel.getPanel());
			activity.dialog.setCancelable(false);
			activity.dialog.show();
		}
		else {
			Intent intent = new Intent();
			intent.setClass(activity.activity, FriendCategorySettingEditActivity.class);
			// The edit screen is started for a result with request code 2.
			activity.activity.startActivityForResult(intent, 2);
		}
	}

}
