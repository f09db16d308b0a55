package molo.friendcategory;

import android.view.View;

/**
 * Set on the row that shows no category (id 0): picking it takes the member out of its category.
 */
final class AssignToggleClickListener implements View.OnClickListener {
    final FriendCategoryAssignAdapter adapter;

    AssignToggleClickListener(FriendCategoryAssignAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        // 0 means no category, the same id the unbound row's holder keeps; rows redraw.
        this.adapter.activity.selectedCategoryId = 0;
        this.adapter.self.notifyDataSetChanged();
    }
}
