package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.PinPresenter;

/**
 * The PIN verification (codes 15013 to 15028), passed on to the PIN screen.
 */
public final class SessionPresenter {
	private final PinPresenter pinPresenter;

	public SessionPresenter(ChatHandler handler) {
		pinPresenter = new PinPresenter(handler);
	}

	/** 15013: answer to a resend of the SMS PIN. */
	public final void selectSession(Integer reason) {
		// reason must not be null; unboxing a null Integer throws NullPointerException.
		pinPresenter.onSmsLimitError(reason.intValue());
	}

	/** 15014: a PIN read from an incoming SMS. */
	public final void setSessionKey(String pin) {
		// The PIN is passed on as read, without any check here.
		pinPresenter.fillPinCode(pin);
	}

	/** 15015: the PIN was refused. */
	public final void setSessionState(int reason) {
		pinPresenter.onAuthError(reason);
	}

	/** 15016: the login by PIN was refused. */
	public final void clearSessionState(Integer reason) {
		// reason must not be null here as well, for the same unboxing reason.
		pinPresenter.onResendError(reason.intValue());
	}

	/** 15017: the login succeeded and the sync starts. */
	public final void endSession() {
		pinPresenter.onAuthSuccess();
	}

	/** 15028: a PIN has already been sent. */
	public final void startSession() {
		pinPresenter.showAlreadySent();
	}
}
