/*
 * Toggles the panel friend's favorite state, changing the button first and then passing the new
 * state with the friend's moloid to FriendManager. With no friend it does nothing.
 */
package molo.main.friend;

import android.view.View;

import gs.molo.moloapp.model.FriendManager;
import molo.appc.R;
import molo.ser.chat.MoloUser;

/**
 * 切換好友的我的最愛狀態，按鈕立即顯示新的狀態
 */
final class FavoriteClick implements View.OnClickListener {

	final FriendPopupPanel panel;

	final MoloUser friend;

	FavoriteClick(FriendPopupPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		if (friend == null) {
			return;
		}
		// The new state is the inverse of the friend's current flag. A favorite friend (true)
		// gives false, so the button shows the normal drawable.
		boolean favorite = !friend.getIsFavorite();
		panel.favoriteButton.setBackgroundResource(favorite ? R.drawable.cb_detail_favorite_selected
				: R.drawable.cb_detail_favorite_normal);
		FriendManager.setOnlineStatus(favorite, friend.getMoloid());
	}
}
