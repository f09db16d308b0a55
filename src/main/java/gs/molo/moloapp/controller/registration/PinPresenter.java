/*
 * Relays PIN screen events to each registered PinView: verification success or failure, a PIN
 * taken from an SMS, and three distinct replies to a resend request, each with its own method so
 * the screen can react to each one differently.
 */
package gs.molo.moloapp.controller.registration;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.registration.listener.PinView;

/**
 * Tells the PIN screen the verification result, a PIN read from an SMS and the replies to a
 * resend request.
 */
public final class PinPresenter extends ChatBaseHandler {

	public PinPresenter(ChatHandler handler) {
		super(handler);
	}

	public final void onAuthSuccess() {
		for (Object l : listeners.toArray())
			if (l instanceof PinView)
				((PinView) l).onAuthSuccess();
	}

	public final void onAuthError(int reason) {
		for (Object l : listeners.toArray())
			if (l instanceof PinView)
				((PinView) l).onAuthError(reason);
	}

	/**
	 * The PIN string is handed over as read, with no checking here.
	 */
	public final void fillPinCode(String pinCode) {
		for (Object l : listeners.toArray())
			if (l instanceof PinView)
				((PinView) l).fillPinCode(pinCode);
	}

	public final void showAlreadySent() {
		for (Object l : listeners.toArray())
			if (l instanceof PinView)
				((PinView) l).showAlreadySent();
	}

	public final void onResendError(int reason) {
		for (Object l : listeners.toArray())
			if (l instanceof PinView)
				((PinView) l).onResendError(reason);
	}

	/**
	 * This is kept apart from onResendError so that a sending limit can be told apart from other
	 * resend failures.
	 */
	public final void onSmsLimitError(int reason) {
		for (Object l : listeners.toArray())
			if (l instanceof PinView)
				((PinView) l).onSmsLimitError(reason);
	}
}
