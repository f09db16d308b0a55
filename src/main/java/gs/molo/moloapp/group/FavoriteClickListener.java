package gs.molo.moloapp.group;

import android.view.View;
import android.widget.Button;

import gs.molo.moloapp.model.FriendManager;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.ser.chat.MoloUser;

/**
 * 切換好友的我的最愛狀態
 *
 */
	final class FavoriteClickListener implements View.OnClickListener {
	  final FriendDetailActivity activity;
	  final MoloUser friend;

	  /**
	   * Holds the detail screen and the friend it shows; the listener keeps both for its whole
	   * life.
	   */
	  FavoriteClickListener(FriendDetailActivity activity, MoloUser friend) {
		  this.activity = activity;
		this.friend = friend;
	  }

	  @Override
	  public final void onClick(View v) {
		  activity.context.showProgress();

	    if (friend != null) {
	      Button button = null;

	      // The drawable shown is the one for the state after the toggle, so the button flips
	      // before the new value is stored.
	      if (!friend.getIsFavorite()) {
	        button = activity.favoriteButton;
	        button.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
	      } else {
	        button = activity.favoriteButton;
	        button.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
	      }
	    }

	    OfflineService.instance.getAppModel();
	    // Sends the inverse of the current favorite flag; friend is dereferenced here even when
	    // the null check above skipped the button update.
	    FriendManager.setOnlineStatus(!friend.getIsFavorite(), friend.getMoloid());
	  }
}
