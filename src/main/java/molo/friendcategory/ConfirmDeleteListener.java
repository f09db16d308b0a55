/*
 * OK handler for the delete-confirmation panel: it marks the edit list changed, records the
 * category's ID, removes the row at the position captured when the row was bound, then refreshes
 * the list and closes the dialog.
 */
package molo.friendcategory;

import android.view.View;

final class ConfirmDeleteListener implements View.OnClickListener {

	final DeleteClickListener parent;

	ConfirmDeleteListener(DeleteClickListener parent) { 
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		parent.adapter.changed = true;
		if (parent.category != null) {
			Long categoryID = parent.category.getCategoryID();
			// The Long ID is stored as an int; with a null category nothing is recorded or
			// removed, though changed is still set.
			parent.adapter.deletedIds.add(categoryID.intValue());
			parent.adapter.items.remove(parent.position);
		}
		parent.adapter.self.notifyDataSetChanged();
		parent.adapter.activity.dialog.dismiss();
	}

}
