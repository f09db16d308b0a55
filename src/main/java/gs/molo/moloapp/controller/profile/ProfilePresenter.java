package gs.molo.moloapp.controller.profile;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.profile.listener.ProfileView;
import gs.molo.moloapp.controller.user.UserHandlerBase;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * Gives the account screen the user's data and the public ID setting; the profile controller of
 * MainController passes them on here.
 */
public final class ProfilePresenter extends UserHandlerBase {

	public ProfilePresenter(MainController controller) {
		super(controller);
	}

	/**
	 * Asks the model for the user's data (12005); it comes back through MainController.
	 */
	public static void requestUserInfo() {
		// Returns at once; the data reaches onUserInfo only after MainController passes it on.
		OfflineService.appModel.postToDataThread(MessageFactory.create(12005));
	}

	public final void onUserInfo(MyUserInfo info) {
		for (Object l : listeners.toArray())
			if (l instanceof ProfileView)
				((ProfileView) l).onUserInfo(info);
	}

	/**
	 * Only listeners that implement ProfileView are called; other listeners registered here are
	 * skipped.
	 */
	public final void onShowIdState(boolean state) {
		for (Object l : listeners.toArray())
			if (l instanceof ProfileView)
				((ProfileView) l).onShowIdState(state);
	}

	/**
	 * Only the operation is passed on, with no message text.
	 */
	public final void onError(int operation) {
		for (Object l : listeners.toArray())
			if (l instanceof ProfileView)
				((ProfileView) l).onError(operation);
	}
}
