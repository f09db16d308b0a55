/*
 * Handles the publish button on the create-category screen: a name that is not blank posts a
 * creation message to the data thread together with the chosen members; otherwise an alert asks
 * for a name.
 */
package molo.friendcategory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.utils.AlertPanel;

/**
 * 创建群组处理作业<br>
 *
 */
final class CreateClickListener implements View.OnClickListener {
	
	final CreateFriendCategoryActivity activity;

	CreateClickListener(final CreateFriendCategoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * 传送产生群组资料
	 * <br>
	 * @param v
	 */
	@Override
	public final void onClick(final View v) {
		// 发布
		if (activity.nameInput.getText().length() != 0 && !"".equals(activity.nameInput.getText().toString().trim())) {
			// Reached only when the text is non-empty and not all whitespace; for example "  " has
			// length 2 but trims to empty, so it takes the alert branch.
			activity.showProgress();
			// Message type 10036 carries the untrimmed name text and the member adapter's members.
			Message message = MessageFactory.createMessage(10036, activity.nameInput.getText().toString(), activity.memberAdapter.getMembers());
			OfflineService.appModel.postToDataThread(message);
		} else {
			activity.alertPanel = new AlertPanel(activity.activity, activity.activity);
			activity.alertPanel.setMessage(activity.getString(R.string.input_Friend_Category_Name));
			activity.dialog.setContentView(activity.alertPanel.getPanel());
			// The alert cannot be dismissed with the back key.
			activity.dialog.setCancelable(false);
			activity.dialog.show();
		}
	}

}
