package gs.molo.moloapp.controller.profile.listener;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.data.MyUserInfo;

/**
 * The account screen: given the user's data and whether the public ID is shown.
 */
public interface ProfileView extends Callback {

	void onShowIdState(boolean state);

	void onUserInfo(MyUserInfo info);

	/**
	 * Receives only the operation, with no message text.
	 */
	void onError(int operation);
}
