/*
 * Records the tapped row's category as the activity's selection and redraws the list so the
 * adapter can mark it.
 */
package molo.friendcategory;

import android.view.View;

/**
 * Picks the tapped category for the member.
 */
final class AssignItemClickListener implements View.OnClickListener {
    final FriendCategoryAssignAdapter adapter;

    AssignItemClickListener(FriendCategoryAssignAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        // Each row view must carry its AssignViewHolder as tag, or this cast fails.
        AssignViewHolder holder = (AssignViewHolder) view.getTag();
        this.adapter.activity.selectedCategoryId = holder.categoryId;
        this.adapter.self.notifyDataSetChanged();
    }
}
