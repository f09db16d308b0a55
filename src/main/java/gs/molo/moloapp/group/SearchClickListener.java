/*
 * Routes clicks from the group-member screen's search and invite controls by view id to open or
 * close the search panel, clear the query or start the invite picker. Any other id is ignored.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import molo.appc.R;
import molo.choosemember.ChooseMemberActivity;
import molo.a.util.AppUtils;

final class SearchClickListener implements View.OnClickListener {
    final GroupMemberActivity activity;
    
    SearchClickListener(final GroupMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            // Shows the search panel, gives the input focus and toggles the soft keyboard.
            case R.id.btn_title_choose_search:
                this.activity.searchPanel.setVisibility(View.VISIBLE);
                this.activity.searchInput.requestFocus();
                AppUtils.toggleKeyboard(this.activity.self);
                break;
            // Opens ChooseMemberActivity as a quick pick for this group in mode 4; its result
            // comes back to the activity with request code 0.
            case R.id.btn_Invite:
                final Intent i = new Intent(this.activity.self, ChooseMemberActivity.class);
                i.putExtra("isQuick", true);
                i.putExtra("groupid", this.activity.groupId);
                i.putExtra("mode", 4);
                this.activity.self.startActivityForResult(i, 0);
                break;
            // Hides the keyboard and the search UI and empties the input.
            case R.id.ll_choose_search_exit:
                AppUtils.hideKeyboard(this.activity.self);
                this.activity.searchPanel.setVisibility(View.GONE);
                this.activity.notFoundView.setVisibility(View.GONE);
                this.activity.searchInput.setText("");
                break;
            // Empties the query and restores the full section list directly, with the list shown
            // and the not-found view hidden.
            case R.id.ll_choose_search_clear:
                this.activity.searchInput.setText("");
                this.activity.memberAdapter.setGroups(this.activity.memberSections);
                this.activity.memberListView.setVisibility(View.VISIBLE);
                this.activity.notFoundView.setVisibility(View.GONE);
                AppUtils.hideKeyboard(this.activity.self);
                break;
        }
    }
}
