package gs.molo.moloapp.controller.registration;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.registration.view.ForgetPasswordView;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * The password reset: sends the new password and the PIN from the SMS to the login model and
 * tells the reset screen each answer (codes 15029 to 15035).
 */
public final class ForgetPasswordPresenter extends ChatBaseHandler {

	public ForgetPasswordPresenter(ChatHandler handler) {
		super(handler);
	}

	/**
	 * Asks for a reset to the given password; the server answers with an SMS PIN.
	 */
	public static void changePassword(String password) {
		// Static, so the reset can be asked for before any presenter exists.
		OfflineService.appModel.postToDataThread(MessageFactory.create(15029, password));
	}

	/**
	 * Submits the PIN that confirms the reset.
	 */
	public final void submitValidation(String pin) {
		// The PIN is posted as given, without checks.
		OfflineService.appModel.postToDataThread(MessageFactory.create(15032, pin));
	}

	/** 15029: the PIN SMS was sent. */
	public final void browseMedia() {
		// The method names don't match the messages; go by the codes above each one.
		for (Object l : listeners.toArray())
			if (l instanceof ForgetPasswordView)
				((ForgetPasswordView) l).onPinSent();
	}

	/** 15030: the PIN was accepted and the password changed. */
	public final void clearMedia() {
		for (Object l : listeners.toArray())
			if (l instanceof ForgetPasswordView)
				((ForgetPasswordView) l).onPasswordChanged();
	}

	/** 15031: a step failed with the server's code and its text. */
	public final void playMedia(String errorCode, String message) {
		// The error code arrives as a String, not an int.
		for (Object l : listeners.toArray())
			if (l instanceof ForgetPasswordView)
				((ForgetPasswordView) l).onError(errorCode, message);
	}

	/** 15035: a PIN was read from an incoming SMS. */
	public final void removeMedia(String pin) {
		// The PIN read from the SMS is passed on for the screen to fill in.
		for (Object l : listeners.toArray())
			if (l instanceof ForgetPasswordView)
				((ForgetPasswordView) l).onPinReceived(pin);
	}
}
