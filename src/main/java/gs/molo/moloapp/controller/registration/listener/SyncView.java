package gs.molo.moloapp.controller.registration.listener;

import gs.molo.moloapp.controller.Callback;

/**
 * The login synchronisation screen: told the sync progress in percent and when the sync is over.
 */
public interface SyncView extends Callback {

	/**
	 * newValue is the sync progress in percent.
	 */
	void updateProgress(int newValue);

	void finishWithResult(boolean shouldInputName, long moloId);

	void finishIfSuccess(boolean isSuccess, boolean shouldInputName, long moloId);
}
