/*
 * Toggles a friend's favourite mark from the detail popup, hiding the detail panel first and
 * reading the friend that showPanel stored in the popup.
 */
package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.model.FriendManager;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * Sends the opposite of the friend's current favourite state. The button image shows the new state
 * at once.
 */
final class FavoriteClickListener implements View.OnClickListener {
    final FriendDetailPopup popup;

    FavoriteClickListener(FriendDetailPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.activity.hideDetailPanel();
        // The friend object is not changed here, so the image and the value sent below both come
        // from the same unflipped flag: false shows the selected image and sends true.
        if(!this.popup.friend.getIsFavorite()) {
            this.popup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
        } else {
            this.popup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
        }

        OfflineService instance = OfflineService.instance;
        OfflineService.getAppModel();
        FriendManager.setOnlineStatus(this.popup.friend.getIsFavorite() == false, this.popup.friend.getMoloid());
    }
}
