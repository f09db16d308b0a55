package gs.molo.moloapp.controller.groupevent;

import gs.molo.moloapp.controller.GroupEventHandler;
import gs.molo.moloapp.controller.ListenerRegistry;

/**
 * Base of the controllers a screen looks up in GroupEventHandler by class: each registers itself
 * there when built.
 */
public abstract class GroupEventBase extends ListenerRegistry {

	public GroupEventBase(GroupEventHandler handler) {
		// Runs before the subclass constructor body, so the handler holds this before it is fully
		// built.
		handler.registerEventHandler(this);
	}
}
