/*
 * Routes each Android Message to one of two handlers built in the constructor, an AlarmSettings
 * and a NotifyHandler, choosing by msg.what and unboxing the Object[] in msg.obj into the argument
 * types each callback takes. Alongside this it keeps a map of ChatHandlerBase instances keyed by
 * class; registerHandler fills the map and getHandler reads from it.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.controller.settings.AlarmSettings;
import gs.molo.moloapp.controller.chat.ChatHandlerBase;
import gs.molo.moloapp.controller.settings.NotifyHandler;
import gs.molo.moloapp.data.SettingConfig;

import java.util.HashMap;

/**
 * 聊天器
 */
public class ChatController extends BaseHandler {
	HandlerRegistry service = null;
	/**
	 * Keyed by the runtime class of each registered handler. The map is raw, so getHandler hands
	 * back a plain Object that callers must cast.
	 */
	private HashMap handlers;
	private AlarmSettings chatHandler = null;
	private NotifyHandler notifyHandler = null;
	public ChatController(HandlerRegistry service) {
		super(service);
		this.service = service;
		handlers = new HashMap();
		chatHandler = new AlarmSettings(this);
		notifyHandler = new NotifyHandler(this);
	}
	/**
	 * Returns null when no handler of exactly this class was registered. A subclass instance is
	 * stored under its own class, not its parent's.
	 */
	public final Object getHandler(Class key) {
		return handlers.get(key);
	}
	@Override
	public final void handleMessage(Message msg) {
		// The cast runs before the switch, so a non-array obj throws ClassCastException even for
		// unknown codes. A null obj passes the cast but fails at the first args read.
		Object[] args = (Object[]) msg.obj;
		switch (msg.what) {
		case 20001:
			chatHandler.onSettingConfigChange((SettingConfig) args[0]);
			break;
		case 20002:
			// These codes share one path: the code itself and args[0].toString() are forwarded, so
			// a null args[0] throws NullPointerException.
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20003:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20004:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20005:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20006:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20008:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20009:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20010:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20011:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 20012:
			chatHandler.onChatEvent(msg.what, args[0].toString());
			break;
		case 21001:
			// Both args[0] and args[1] must be HashMaps or null. Any other type throws
			// ClassCastException here.
			chatHandler.onChatDataEvent(msg.what, (HashMap)args[0], (HashMap)args[1]);
			break;
		case 21002:
			chatHandler.onChatDataEvent(msg.what, (HashMap)args[0], (HashMap)args[1]);
			break;
		case 20018:
			// Each boxed value is unboxed, so a null or wrongly typed entry throws before
			// notifyHandler is reached.
			notifyHandler.onPcOnlineReply(((Long) args[0]).longValue(), ((Boolean) args[1]).booleanValue());
			break;
		case 20013:
			notifyHandler.onFriendStatusChange(((Boolean) args[0]).booleanValue(),
					((Boolean) args[1]).booleanValue(),
					(String) args[2],
					(String) args[3],
					((Long) args[4]).longValue());
			break;
		case 20014:
			notifyHandler.onNotifyEvent(msg.what, ((Boolean) args[0]).booleanValue());
			break;
		case 20015:
			notifyHandler.onNotifyEvent(msg.what, ((Boolean) args[0]).booleanValue());
			break;
		case 20016:
			notifyHandler.onNumberMessage(((Integer) args[0]).intValue());
			break;
		case 20020:
			notifyHandler.onViceLogin(((Integer) args[0]).intValue());
			break;
		
		case 20021:
			notifyHandler.onBindMobilesChanged(((Boolean) args[0]).booleanValue());
			break;
		case 20022:
			chatHandler.onLoadData();
			break;
		// Codes with no case, for example 20007, 20017 and 20019, are ignored.
		default:
			break;
		}
	}

	
	/**
	 * The first instance registered for a class is kept. A later instance of the same class is
	 * silently dropped rather than replacing it.
	 */
	public final void registerHandler(ChatHandlerBase handlerBase) {
		boolean bContainName = handlers.containsKey(handlerBase.getClass());
		if (!bContainName) {
			handlers.put(handlerBase.getClass(), handlerBase);
		} 
	}

}
