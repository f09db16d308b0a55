/*
 * Routes group-related Message codes to two helpers built with this handler. GroupInfoHandler gets
 * clear, update, close, member-load, removal and refresh events, and GroupStateHandler gets pause,
 * open and resume. eventCache separately maps each registered GroupEventBase to its exact runtime
 * class, keeping the first one registered.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.controller.groupevent.GroupEventBase;
import gs.molo.moloapp.controller.groupevent.GroupInfoHandler;
import gs.molo.moloapp.controller.groupevent.GroupStateHandler;

import java.util.HashMap;
import java.util.List;

public class GroupEventHandler extends BaseHandler {
	private HashMap eventCache = new HashMap();
	GroupInfoHandler groupInfoHandler = new GroupInfoHandler(this);
	GroupStateHandler groupStateHandler = new GroupStateHandler(this);
	
	public final Object getEventHandler(Class class1){
		return eventCache.get(class1);
	}
	
	public GroupEventHandler(HandlerRegistry controller){
		super(controller);
	}
	
	@Override
	public final void dispatchMessage(Message message){
		Object[] params = (Object[])message.obj;
		switch(message.what){
		default:
			break;
		// Two codes share each of these paths; 10005 and 10006 also have cases in
		// NotificationHandler.
		case 10016:
		case 10019:
			groupInfoHandler.onGroupCleared();
			break;
		case 10005:
		case 10006:
			groupInfoHandler.onGroupUpdated(((Integer)params[0]).intValue());
			break;
		case 10050:
			groupInfoHandler.onGroupClosed();
			break;
		case 10032:
			groupInfoHandler.onGroupMembersLoaded((List)params[0]);
			break;
		case 10035:
			groupInfoHandler.onGroupRemoved(((Integer)params[0]).intValue());
			break;
		case 10053:
			// the id argument is unboxed but not passed on
			((Integer)params[0]).intValue();
			this.groupStateHandler.onGroupPaused();
			break;
		case 10056:
			this.groupStateHandler.onGroupOpened();
			break;
		// Accepted and ignored, as is any code without a case.
		case 22001:
			break;
		case 22002:
			this.groupStateHandler.onGroupResumed();
			break;
		case 10034:
			groupInfoHandler.onGroupRefreshed();

			break;
		}
	}
	
	/**
	 * A later object of an already registered class is ignored.
	 */
	public final void registerEventHandler(GroupEventBase baseEventHandler){
		if(!this.eventCache.containsKey(baseEventHandler.getClass()))
			this.eventCache.put(baseEventHandler.getClass(), baseEventHandler);
	}
}
