package molo.friendcategory;

import android.view.View;

/**
 * Cancel button of the remove prompt on the edit screen: the member stays.
 */
final class EditCancelClickListener implements View.OnClickListener {
    final EditRemoveClickListener parent;

    EditCancelClickListener(EditRemoveClickListener parent) {
        this.parent = parent;
    }

    /**
     * Only closes the prompt; no member is removed.
     */
    public final void onClick(View view) {
        this.parent.adapter.activity.dialog.dismiss();
    }
}
