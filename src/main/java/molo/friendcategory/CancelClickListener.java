package molo.friendcategory;

import android.view.View;

/**
 * Cancel button of the remove prompt on the create screen: the member stays.
 */
final class CancelClickListener implements View.OnClickListener {
    final RemoveFriendClickListener parent;

    CancelClickListener(RemoveFriendClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(View view) {
        // Only closes the shared dialog; the member list and selection stay as they were.
        this.parent.adapter.activity.dialog.dismiss();
    }
}
