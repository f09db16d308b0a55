/*
 * Passes a refusal reason for the submitted phone number to each registered PhoneDialogView;
 * listeners of other types in the list are ignored.
 */
package gs.molo.moloapp.controller.registration;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.registration.listener.PhoneDialogView;

/**
 * Tells the phone number screen why the submitted number was refused.
 */
public final class LoginPresenter extends ChatBaseHandler {

	public LoginPresenter(ChatHandler handler) {
		super(handler);
	}

	/**
	 * The reason is forwarded unchanged.
	 */
	public final void showErrorForCode(int reason) {
		for (Object l : listeners.toArray())
			if (l instanceof PhoneDialogView)
				((PhoneDialogView) l).showErrorForCode(reason);
	}
}
