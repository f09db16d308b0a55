/*
 * Saves the edit-category screen. It rejects an empty name and compares the adapter's starting
 * member list with the list now shown to build added and removed lists. It refuses more than 100
 * changes in total; otherwise it sends the id, the current name and both lists to
 * FriendCategoryManager.updateCategory. Each refusal shows an alert in the activity's dialog and
 * saves nothing.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.manager.category.FriendCategoryManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appc.R;
import molo.gui.utils.AlertPanel;
import molo.ser.chat.MoloUser;

final class SaveCategoryClickListener implements View.OnClickListener {

    final EditFriendCategoryActivity activity;

    SaveCategoryClickListener(EditFriendCategoryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(this.activity.nameEdit.getText().length() == 0) {
            this.activity.alertPanel = new AlertPanel(this.activity.context, this.activity.context);
            this.activity.alertPanel.setMessage(this.activity.getString(R.string.input_Friend_Category_Name));
            this.activity.dialog.setContentView(this.activity.alertPanel.getPanel());
            this.activity.dialog.setCancelable(false);
            this.activity.dialog.show();
            return;
        }

        this.activity.syncMembers();
        ArrayList removedMembers = new ArrayList();
        ArrayList addedMembers = new ArrayList();
        // Both lists are the adapter's own lists, not copies, and they are only read here.
        List originalMembers = this.activity.memberAdapter.getMembers();
        List currentMembers = this.activity.memberAdapter.getVisibleMembers();
        // Members that are no longer in the list
        Iterator iterator = originalMembers.iterator();
        while(iterator.hasNext()) {
            Object member = iterator.next();
            // Matching uses List.contains, so it depends on how MoloUser defines equality. Each
            // lookup scans the other list, so the comparison grows quadratically with the number
            // of members.
            if(currentMembers.contains(member)) {
                continue;
            }

            removedMembers.add(((MoloUser)member));
        }

        // Members that were not in the list before
        iterator = currentMembers.iterator();
        while(iterator.hasNext()) {
            Object member = iterator.next();
            if(originalMembers.contains(member)) {
                continue;
            }

            addedMembers.add(((MoloUser)member));
        }

        // Example: 60 added and 41 removed gives 101, which is refused; 60 and 40 gives exactly
        // 100, which is saved.
        if(addedMembers.size() + removedMembers.size() > 100) {
            this.activity.alertPanel = new AlertPanel(this.activity.context, this.activity.context);
            this.activity.alertPanel.setMessage(this.activity.getString(R.string.operating_Count_Limit));
            this.activity.dialog.setContentView(this.activity.alertPanel.getPanel());
            this.activity.dialog.setCancelable(false);
            this.activity.dialog.show();
            return;
        }

        // The name sent is the field's current text, so a rename and the member changes go out in
        // one call.
        FriendCategoryManager.updateCategory(this.activity.categoryId.intValue(), this.activity.nameEdit.getText().toString(), addedMembers, removedMembers);
    }
}
