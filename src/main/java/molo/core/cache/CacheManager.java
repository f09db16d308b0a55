package molo.core.cache;

import gs.molo.moloapp.model.DataManager;

/**
 * Keeps the model's cached chat user copies in step with the friend lists.
 */
public final class CacheManager {
	final DataManager model;

	public CacheManager(DataManager model) {
		this.model = model;
	}

	/**
	 * Called after the friend lists were reloaded: the cached user copies are dropped, so the
	 * next lookup builds them from the new data.
	 */
	public final void refresh() {
		// Lookups that lock userMap never see it half cleared.
		synchronized (model.userMap) {
			model.userMap.clear();
		}
	}
}
