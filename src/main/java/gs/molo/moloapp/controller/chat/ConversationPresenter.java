package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.event.CallbackRegistry;
import gs.molo.moloapp.controller.lifecycle.LifecycleListener;

/**
 * A newer agreement (15005) goes to the main screen; the end of an outside product request
 * (15026) goes to the root screen.
 */
public final class ConversationPresenter {
	private final LifecycleListener lifecycleListener;
	private final CallbackRegistry callbackRegistry;

	public ConversationPresenter(ChatHandler handler) {
		lifecycleListener = new LifecycleListener(handler);
		callbackRegistry = new CallbackRegistry(handler);
	}

	public final void refresh() {
		// 15005: the main screen shows the leave dialog for the newer agreement.
		lifecycleListener.showLeaveDialog();
	}

	public final void clear() {
		// 15026: this reaches the root screen even while other screens cover it.
		callbackRegistry.clearProductSn();
	}
}
