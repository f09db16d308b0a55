package gs.molo.moloapp.controller.notification;

import gs.molo.moloapp.controller.ListenerRegistry;
import gs.molo.moloapp.controller.NotificationHandler;

/**
 * Base of the friend controllers that the screens look up in NotificationHandler by class: each
 * registers itself there when built.
 */
public abstract class Notifier extends ListenerRegistry {

	/**
	 * Registration happens before any subclass constructor body runs, so the handler holds the
	 * object before it is fully built.
	 */
	public Notifier(NotificationHandler handler) {
		handler.registerNotifier(this);
	}
}
