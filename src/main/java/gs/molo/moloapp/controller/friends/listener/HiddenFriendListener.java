package gs.molo.moloapp.controller.friends.listener;

import java.util.List;

import gs.molo.moloapp.controller.Callback;

/**
 * The hidden friends screen: given the hidden friends, again after an unhide, or the error code.
 */
public interface HiddenFriendListener extends Callback {

	/**
	 * The failed request's error code, sent without any list.
	 */
	void onRequestFailed(int code);

	void onHiddenListLoaded(List list);

	void onHiddenListUpdated(List list);
}
