/*
 * Click handler for the popup's close control; it just runs FriendDetailActivity.dismissPopup on
 * its owner.
 */
package gs.molo.moloapp.group;

import android.view.View;

final class ClosePopupListener implements View.OnClickListener {
    final FriendDetailActivity owner;
    
    ClosePopupListener(final FriendDetailActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View v) {
        FriendDetailActivity.dismissPopup(this.owner);
    }
}
