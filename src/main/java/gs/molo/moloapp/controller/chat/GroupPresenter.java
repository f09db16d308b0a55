package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.LoginPresenter;
import gs.molo.moloapp.controller.registration.PhonePresenter;

/**
 * The answer to a submitted phone number: the next registration step (15007) or the refusal code
 * (15008), passed on to the phone number screen.
 */
public final class GroupPresenter {
	private final PhonePresenter phonePresenter;
	private final LoginPresenter loginPresenter;

	public GroupPresenter(ChatHandler handler) {
		phonePresenter = new PhonePresenter(handler);
		loginPresenter = new LoginPresenter(handler);
	}

	public final void openGroup(int nextStep) {
		// 15007: the phone number screen moves on to this registration step.
		phonePresenter.navigateToNextStep(nextStep);
	}

	public final void closeGroup(Integer reason) {
		// reason must not be null; unboxing a null Integer throws NullPointerException.
		loginPresenter.showErrorForCode(reason.intValue());
	}
}
