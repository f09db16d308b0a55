/*
 * Watches the member search input: every text change toggles the clear button, and after each edit
 * it either filters the members by the typed text or restores the full sectioned list.
 */
package gs.molo.moloapp.group;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final GroupMemberActivity activity;
    
    SearchTextWatcher(final GroupMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(final Editable s) {
        // The text is read from the activity's input rather than from the Editable argument;
        // progress is shown before filterMembers runs.
        if (!TextUtils.isEmpty(this.activity.searchInput.getText())) {
            this.activity.self.showProgress();
            final String key = this.activity.searchInput.getText().toString();
            GroupMemberActivity.filterMembers(this.activity, key);
        }
        else {
            this.activity.memberAdapter.setGroups(this.activity.memberSections);
            this.activity.notFoundView.setVisibility(View.GONE);
            this.activity.memberListView.setVisibility(View.VISIBLE);
            this.activity.expandAllGroups();
        }
    }
    
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }
    
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The clear button is visible only while the input holds text.
        this.activity.clearSearchButton.setVisibility((!TextUtils.isEmpty(this.activity.searchInput.getText())) ? View.VISIBLE : View.GONE);
    }
}
