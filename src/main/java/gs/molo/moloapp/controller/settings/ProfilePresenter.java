package gs.molo.moloapp.controller.settings;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.controller.settings.view.ProfileView;
import gs.molo.moloapp.controller.user.UserHandlerBase;
import gs.molo.moloapp.data.MyUserInfo;

/**
 * The user's data (12005), the public ID setting (12016) and a failed request (12017), given to
 * the profile screen and, through the account controller, to the account screen.
 */
public final class ProfilePresenter extends UserHandlerBase {
	private final gs.molo.moloapp.controller.profile.ProfilePresenter accountPresenter;

	/**
	 * accountPresenter is still null while super registers this handler, and it is set only after
	 * that.
	 */
	public ProfilePresenter(MainController controller) {
		super(controller);
		accountPresenter = new gs.molo.moloapp.controller.profile.ProfilePresenter(controller);
	}

	/**
	 * Asks the model for the user's data.
	 */
	public static void init() {
		gs.molo.moloapp.controller.profile.ProfilePresenter.requestUserInfo();
	}

	/**
	 * The profile screens are told first, then the account presenter; the other two methods keep
	 * the same order.
	 */
	public final void onUserInfo(MyUserInfo info) {
		for (Object l : listeners.toArray())
			if (l instanceof ProfileView)
				((ProfileView) l).onUserInfoLoaded(info);
		accountPresenter.onUserInfo(info);
	}

	/**
	 * show must not be null, because unboxing it throws NullPointerException.
	 */
	public final void onModifyReply(Boolean show) {
		for (Object l : listeners.toArray())
			if (l instanceof ProfileView)
				((ProfileView) l).setShowIdChecked(show.booleanValue());
		accountPresenter.onShowIdState(show.booleanValue());
	}

	public final void onReply(Integer code) {
		for (Object l : listeners.toArray())
			if (l instanceof ProfileView)
				((ProfileView) l).onRequestFailed(code.intValue());
		accountPresenter.onError(code.intValue());
	}
}
