package gs.molo.moloapp.controller.settings.view;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.data.MyUserInfo;

/**
 * The profile screen: given the user's data and whether the public ID is shown.
 */
public interface ProfileView extends Callback {

	void onRequestFailed(int returnCode);

	void onUserInfoLoaded(MyUserInfo userInfo);

	/**
	 * show tells whether the public ID setting is on.
	 */
	void setShowIdChecked(boolean show);
}
