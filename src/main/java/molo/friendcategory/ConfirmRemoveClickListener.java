/*
 * Handles the OK button of the remove-member dialog on the create screen. It takes the row's
 * contact out of the adapter's list, redraws the list and closes the dialog.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.manager.category.FriendCategoryManager;

final class ConfirmRemoveClickListener implements View.OnClickListener {

    final MemberViewHolder holder;
    final RemoveFriendClickListener parent;

    ConfirmRemoveClickListener(RemoveFriendClickListener parent, MemberViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    public final void onClick(View view) {
        // A contact no longer in the list is skipped, so removeMember is not called for it.
        if(this.parent.adapter.members.contains(this.holder.contact)) {
            this.parent.adapter.members.remove(this.holder.contact);
            FriendCategoryManager.removeMember(this.holder.contact);
        }

        this.parent.adapter.self.notifyDataSetChanged();
        this.parent.adapter.activity.dialog.dismiss();
    }
}
