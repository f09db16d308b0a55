package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.SyncPresenter;

/**
 * The login sync (codes 15018 to 15020), passed on to the login sync screen.
 */
public final class ProfilePresenter {
	private final SyncPresenter syncPresenter;

	public ProfilePresenter(ChatHandler handler) {
		syncPresenter = new SyncPresenter(handler);
	}

	/** 15018: progress in percent. */
	public final void setProfileState(Integer percentage) {
		// percentage must not be null; unboxing a null Integer throws NullPointerException.
		syncPresenter.updateProgress(percentage.intValue());
	}

	/** 15019: the sync is over. */
	public final void updateProfile(boolean shouldInputName, long moloId) {
		syncPresenter.finishWithResult(shouldInputName, moloId);
	}

	/** 15020: the state asked for by the sync screen. */
	public final void updateProfileFlags(boolean synced, boolean shouldInputName, long moloId) {
		// Carries the same name flag and moloId as 15019, plus whether the sync succeeded.
		syncPresenter.finishIfSuccess(synced, shouldInputName, moloId);
	}
}
