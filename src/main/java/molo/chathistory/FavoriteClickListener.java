package molo.chathistory;

import android.view.View;

import gs.molo.moloapp.model.FriendManager;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * Sends the opposite of the friend's current favourite state. The button image is set from the old
 * state, so it keeps showing the pre-toggle look until the next bind.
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
        if(!this.popup.friend.getIsFavorite()) {
            this.popup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
        } else {
            this.popup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
        }

        OfflineService instance = OfflineService.instance;
        OfflineService.getAppModel();
        FriendManager.setOnlineStatus(this.popup.friend.getIsFavorite() == false, this.popup.friend.getMoloid());
    }
}
