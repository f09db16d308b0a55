/*
 * Toggles the bar of member avatars above the chat. First, an open submenu is advanced and closed
 * while the bar is hidden. Then, unless the search bar is showing or searchHits has fewer than two
 * entries, the bar and its container switch between VISIBLE and GONE.
 */
package molo.chathistory;

import android.view.View;

final class ToggleMenuClickListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    ToggleMenuClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.submenuFlipper.getVisibility() == View.VISIBLE && activity.memberHeadBar.getVisibility() == View.INVISIBLE) {
            // Advances the flipper to its next child before hiding it, so that child is the one
            // displayed when it is shown again.
            activity.submenuFlipper.showNext();
            activity.submenuFlipper.setVisibility(View.GONE);

            activity.backAction = null;
        }

        if (activity.searchBar.getVisibility() == View.VISIBLE || activity.searchHits.size() < 2)
            return;

        boolean b = activity.memberHeadBar.getVisibility() == View.VISIBLE ? false : true;

        activity.memberHeadBar.setVisibility(b ? View.VISIBLE : View.GONE);
        activity.memberHeadBarContainer.setVisibility(b ? View.VISIBLE : View.GONE);

        // Member data is refreshed only when the bar is shown.
        if (b) activity.memberAdapter.notifyDataSetChanged();
    }
}
