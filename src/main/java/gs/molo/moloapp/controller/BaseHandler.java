package gs.molo.moloapp.controller;

import android.os.Message;

/**
 * Base of the controllers that HandlerRegistry creates. Each registers itself with the registry
 * when built, so it receives every message the models dispatch, and keeps the screens that
 * registered with it. A subclass overrides handleMessage or dispatchMessage.
 */
public abstract class BaseHandler extends ListenerRegistry implements DataObserver {

	public BaseHandler(HandlerRegistry registry) {
		// Registered from the constructor, so every subclass receives messages as soon as it is
		// built.
		registry.registerHandler(this);
	}

	@Override
	public void handleMessage(Message message) {
		// Only forwards, so a subclass may override either method.
		dispatchMessage(message);
	}

	/**
	 * Empty: codes a subclass does not handle are ignored.
	 */
	public void dispatchMessage(Message message) {
	}
}
