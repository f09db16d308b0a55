/*
 * Saves the category choice made for one member on the assign screen. When the choice differs from
 * the starting category, it builds one-element added or removed lists and passes them to
 * FriendCategoryManager.updateCategory. When nothing changed, it ends the screen with result code
 * 3.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.manager.category.FriendCategoryManager;

import java.util.ArrayList;

final class AssignSaveClickListener implements View.OnClickListener {

    final FriendCategoryAssignActivity activity;

    AssignSaveClickListener(FriendCategoryAssignActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Example: if the member starts in category 5 and the user picks 7, the member is added to
        // 7 under newCategoryName. If the user picks 0, the member is removed from 5 under
        // oldCategoryName.
        if(this.activity.originalCategoryId != this.activity.selectedCategoryId) {
            this.activity.syncMembers();
            ArrayList addedMembers = new ArrayList();
            ArrayList removedMembers = new ArrayList();
            int categoryId;
            String categoryName;
            // Category 0 means the member is taken out of the original category
            if(this.activity.selectedCategoryId == 0) {
                removedMembers.add(this.activity.member);
                categoryId = this.activity.originalCategoryId;
                categoryName = this.activity.oldCategoryName;
            }
            else {
                addedMembers.add(this.activity.member);
                categoryId = this.activity.selectedCategoryId;
                categoryName = this.activity.newCategoryName;
            }

            FriendCategoryManager.updateCategory(categoryId, categoryName, addedMembers, removedMembers);
        }
        else {
            this.activity.context.setResult(3);
            this.activity.context.finish();
        }
    }
}
