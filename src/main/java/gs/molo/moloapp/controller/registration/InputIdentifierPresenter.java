/*
 * Fans out the outcome of the password login check to the registered InputIdentifierView objects,
 * skipping any other listener type held in the same list.
 */
package gs.molo.moloapp.controller.registration;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.registration.view.InputIdentifierView;

/**
 * Tells the password login screen whether its identifier and password were accepted.
 */
public final class InputIdentifierPresenter extends ChatBaseHandler {

	public InputIdentifierPresenter(ChatHandler handler) {
		super(handler);
	}

	public final void onIdentifierVerified() {
		for (Object l : listeners.toArray())
			if (l instanceof InputIdentifierView)
				((InputIdentifierView) l).onIdentifierVerified();
	}

	/**
	 * The code and message are passed unchanged to each view.
	 */
	public final void onVerifyFailed(int code, String message) {
		for (Object l : listeners.toArray())
			if (l instanceof InputIdentifierView)
				((InputIdentifierView) l).onVerifyFailed(code, message);
	}
}
