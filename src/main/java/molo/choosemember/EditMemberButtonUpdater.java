/*
 * Keeps the hide and block buttons in step with the number of entries in the activity's members
 * list. With 2 entries both are enabled and labelled with "(2)"; with none both are disabled and
 * show their plain labels.
 */
package molo.choosemember;

import molo.appc.R;

final class EditMemberButtonUpdater
		implements EditMemberStateListener {
	final EditMemberActivity activity;
	
	EditMemberButtonUpdater(EditMemberActivity a) {
		activity=a;
	}
	
	@Override
	public final void onStateChanged() {
		if (activity.members.size() > 0) {
			activity.hideButton.setEnabled(true);
			activity.lockButton.setEnabled(true);
			activity.hideButton.setText(activity.getString(R.string.string_btn_Hidden)
					+ "(" + activity.members.size() + ")");
			activity.lockButton.setText(activity.getString(R.string.block_user)
					+ "(" + activity.members.size() + ")");
		} else {
			activity.hideButton.setEnabled(false);
			activity.lockButton.setEnabled(false);
			activity.hideButton.setText(activity.getString(R.string.string_btn_Hidden));
			activity.lockButton.setText(activity.getString(R.string.block_user));
		}
	}
}
