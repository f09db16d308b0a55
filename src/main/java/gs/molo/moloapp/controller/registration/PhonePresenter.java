/*
 * Forwards the next registration step for the submitted number to each registered PhoneView; the
 * step value is not chosen here.
 */
package gs.molo.moloapp.controller.registration;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.account.PhoneRegistrar;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.registration.listener.PhoneView;

/**
 * Tells the phone number screen which registration step follows the submitted number.
 */
public final class PhonePresenter extends ChatBaseHandler implements PhoneRegistrar {

	public PhonePresenter(ChatHandler handler) {
		super(handler);
	}

	/**
	 * The instanceof check skips listeners that are not PhoneView.
	 */
	public final void navigateToNextStep(int nextRegisterStep) {
		for (Object l : listeners.toArray())
			if (l instanceof PhoneView)
				((PhoneView) l).navigateToNextStep(nextRegisterStep);
	}
}
