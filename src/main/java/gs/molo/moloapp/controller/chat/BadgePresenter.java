package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.InputIdentifierPresenter;

/**
 * The answer to a password login: accepted (15009) or refused with a code and text (15010),
 * passed on to the password login screen.
 */
public final class BadgePresenter {
	private final InputIdentifierPresenter presenter;

	public BadgePresenter(ChatHandler handler) {
		// Its own InputIdentifierPresenter, built on the same ChatHandler.
		presenter = new InputIdentifierPresenter(handler);
	}

	public final void refreshBadge() {
		// 15009: accepted.
		presenter.onIdentifierVerified();
	}

	public final void updateBadge(int code, String message) {
		// 15010: the code and text are passed on unchanged.
		presenter.onVerifyFailed(code, message);
	}
}
