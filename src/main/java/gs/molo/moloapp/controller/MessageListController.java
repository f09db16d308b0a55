/*
 * Routes list-management messages to a ConnectionManager and a GroupHandler, choosing by
 * message.what and unboxing entries of the Object[] payload. These two, along with a
 * MessageHandler, are built in the constructor with this controller passed in. Only the first two
 * are exposed through getters.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.controller.messagelist.ConnectionManager;
import gs.molo.moloapp.controller.group.GroupHandler;
import gs.molo.moloapp.controller.messagelist.MessageHandler;
import molo.a.util.PluginInfo;

import java.util.List;

/**
 * 在聊天列表管理中接收消息并调度给各子管理的handlefunction
 *
 */
public final class MessageListController extends BaseHandler {

	private ConnectionManager contactsHandler;
	private GroupHandler groupHandler;
	private MessageHandler messageHandler;

	public MessageListController(HandlerRegistry service) {
		super(service);
		contactsHandler = new ConnectionManager(this);
		groupHandler = new GroupHandler(this);
		messageHandler = new MessageHandler(this);
	}
	public final ConnectionManager getContactsHandler() {
		return contactsHandler;
	}
	public final GroupHandler getGroupHandler() {
		return groupHandler;
	}
	@Override
	public final void handleMessage(Message message) {
		// A non-array obj throws here before any code is checked.
		Object[] objects = (Object[]) message.obj;
		switch (message.what) {
		case 16001:
			// objects[0] must be non-null, since its toString() is what gets passed.
			contactsHandler.updateItem(objects[0].toString());
			break;
		case 16003:
			// 第一个参数只检查其类型
			((Integer) objects[0]).intValue();
			// The state value comes from the second entry, so this message needs two Integers.
			contactsHandler.updateState(((Integer) objects[1]).intValue());
			break;
		case 16004:
			groupHandler.updateItem((PluginInfo) objects[0], ((Boolean) objects[1]).booleanValue());
			break;
		case 16005:
			// Codes 16005 and 16009 take the same path: removeItems with the raw List at
			// objects[0].
			groupHandler.removeItems((List) objects[0]);
			break;
		case 16007:
			groupHandler.saveItems((List) objects[0]);
			break;
		case 16009:
			groupHandler.removeItems((List) objects[0]);
			break;
		case 16010:
			// Each entry is cast to String, so a null passes through but any other type throws
			// ClassCastException.
			groupHandler.createVoiceGroup((String) objects[0],(String) objects[1],(String) objects[2]);
			break;
		case 16011:
			groupHandler.addVoiceGroup((PluginInfo) objects[0], ((Integer) objects[1]).intValue());
			break;
		case 16012:
			groupHandler.setVoiceGroupState(((Integer) objects[0]).intValue());
			break;
		default:
			break;
		}

	}
}
