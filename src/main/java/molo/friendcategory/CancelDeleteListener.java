/*
 * Cancel handler for the delete-confirmation panel: it only closes the edit screen's shared
 * dialog, so the list, deleted IDs and changed flag stay as they were.
 */
package molo.friendcategory;

import android.view.View;

final class CancelDeleteListener implements View.OnClickListener {
	final DeleteClickListener parent;
	
	CancelDeleteListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		parent.adapter.activity.dialog.dismiss();
	}

}
