/*
 * Passes SettingsNotifier's answers to the registered IntroListener objects; SettingsNotifier
 * builds this instance, and the Notifier constructor registers it with the handler.
 */
package gs.molo.moloapp.controller.notifier;

import gs.molo.moloapp.controller.NotificationHandler;
import gs.molo.moloapp.controller.notification.Notifier;
import gs.molo.moloapp.controller.notifier.listener.IntroListener;

/**
 * The default introduction and the answer to an add request, for the self-introduction screen.
 */
public final class IntroductionManager extends Notifier {

	public IntroductionManager(NotificationHandler handler) {
		super(handler);
	}

	/**
	 * Receives the result SettingsNotifier gets with 10031, the successful add request.
	 */
	public final void response_IntroBalance(int balance) {
		for (Object l : listeners.toArray())
			if (l instanceof IntroListener)
				((IntroListener) l).response_IntroBalance(balance);
	}

	public final void response_IntroHint(String hint) {
		for (Object l : listeners.toArray())
			if (l instanceof IntroListener)
				((IntroListener) l).response_IntroHint(hint);
	}

	/**
	 * Receives the error code that came with 10030, the failed request.
	 */
	public final void response_IntroPermission(int action) {
		for (Object l : listeners.toArray())
			if (l instanceof IntroListener)
				((IntroListener) l).response_IntroPermission(action);
	}
}
