package molo.unread;

import molo.appc.OfflineService;

/**
 * The service's holder for the app's badges; OfflineService creates it when the service starts.
 */
public final class BadgeManager {
	/**
	 * The service it belongs to. The class keeps no badge state of its own.
	 */
	final OfflineService service;

	public BadgeManager(OfflineService service) {
		this.service = service;
	}
}
