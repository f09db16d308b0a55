package gs.molo.moloapp.controller;

import android.os.Message;

/**
 * Receives every message dispatched to the layer it is registered with: the controllers with
 * HandlerRegistry, the models with DataManager.
 */
public interface DataObserver {

	/**
	 * Every message arrives here, so each implementation picks the codes it handles.
	 */
	void handleMessage(Message message);
}
