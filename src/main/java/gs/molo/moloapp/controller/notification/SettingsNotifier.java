package gs.molo.moloapp.controller.notification;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notifier.IntroductionManager;

/**
 * The answer to an add request with an introduction and the default introduction, passed on to
 * the self-introduction screen.
 */
public final class SettingsNotifier {
	private final IntroductionManager introductionManager;

	public SettingsNotifier(NotificationHandler handler) {
		introductionManager = new IntroductionManager(handler);
	}

	/** 10031: the request went through. */
	public final void removeSetting(int result) {
		// Success reaches the screen as response_IntroBalance and failure as
		// response_IntroPermission; the names don't say which is which.
		introductionManager.response_IntroBalance(result);
	}

	/** 10030: the request failed. */
	public final void updateSetting(int code) {
		introductionManager.response_IntroPermission(code);
	}

	/** 12014: the default introduction. */
	public final void updateSettingValue(String intro) {
		// 12014's text is passed on unchanged.
		introductionManager.response_IntroHint(intro);
	}
}
