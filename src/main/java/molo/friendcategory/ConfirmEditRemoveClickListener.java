/*
 * Handles the OK button of the remove-member dialog on the edit screen. It drops the row's contact
 * from the shown list, redraws the list, closes the dialog and marks the adapter as changed.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.manager.category.FriendCategoryManager;

final class ConfirmEditRemoveClickListener implements View.OnClickListener {

    final EditMemberViewHolder holder;
    final EditRemoveClickListener parent;

    ConfirmEditRemoveClickListener(EditRemoveClickListener parent, EditMemberViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    public final void onClick(View view) {
        // The contact is removed only if it is still in the shown list, but changed is set either
        // way.
        if(this.parent.adapter.visibleMembers.contains(this.holder.contact)) {
            this.parent.adapter.visibleMembers.remove(this.holder.contact);
            FriendCategoryManager.removeMember(this.holder.contact);
        }

        this.parent.adapter.self.notifyDataSetChanged();
        this.parent.adapter.activity.dialog.dismiss();
        this.parent.adapter.changed = true;
    }
}
