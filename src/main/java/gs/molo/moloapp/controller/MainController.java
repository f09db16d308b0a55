/*
 * Dispatches Messages that carry an Object[] payload to seven handlers built in the constructor,
 * choosing by message.what. Reply codes unbox an Integer result and forward only that. Push codes
 * forward an Integer together with the string form of the second entry. A separate map holds
 * UserHandlerBase instances keyed by class; registerHandler adds each class once and getHandler
 * looks it up.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.controller.settings.AccountHandler;
import gs.molo.moloapp.controller.profile.ContactHandler;
import gs.molo.moloapp.controller.profile.GroupHandler;
import gs.molo.moloapp.controller.settings.LoginHandler;
import gs.molo.moloapp.controller.settings.MediaHandler;
import gs.molo.moloapp.controller.settings.ProfilePresenter;
import gs.molo.moloapp.controller.profile.StatusHandler;
import gs.molo.moloapp.controller.user.UserHandlerBase;
import gs.molo.moloapp.data.MyUserInfo;

import java.util.HashMap;

/**
 *	 调度底层返回的消息，对於返回的相关消息，分別传回消息給各自的处理類中
 */
public class MainController extends BaseHandler {
	private HashMap hashMap = new HashMap();//通信處理類容器
	ProfilePresenter userInfoHandler =null;
	LoginHandler loginHandler =null;
	GroupHandler groupHandler =null;
	ContactHandler contactHandler =null;
	AccountHandler accountHandler =null;
	StatusHandler statusHandler =null;
	MediaHandler mediaHandler =null;
	public MainController(HandlerRegistry service) {
		super( service);
		userInfoHandler = new ProfilePresenter(this);
		loginHandler = new LoginHandler(this);
		groupHandler = new GroupHandler(this);
		contactHandler = new ContactHandler(this);
		accountHandler = new AccountHandler(this);
		statusHandler = new StatusHandler(this);
		mediaHandler  = new MediaHandler(this);
	}
	/**
	 * The cast is unchecked. If the stored value does not match T, the ClassCastException surfaces
	 * at the caller's assignment, not here. Returns null for a class that was never registered.
	 */
	public final <T> T getHandler(Class<T> key) {
		return (T) hashMap.get(key);
	}
	// 第二个参数为Long的消息只检查其类型，不传给处理类
	@Override
	public final void handleMessage(Message message) {
		// Any non-array obj throws ClassCastException before dispatch, whatever the code.
		Object[] objects = (Object[]) message.obj;
		switch (message.what) {
		case 12001: {
			// Unboxing a null objects[0] throws NullPointerException. A non-Long objects[1] throws
			// ClassCastException, so a malformed reply fails before loginHandler sees it.
			int result = (Integer) objects[0];
			((Long) objects[1]).longValue();
			loginHandler.onReply(result);
			break;
		}
		case 12002:
			// objects[1] must be non-null, because its toString() becomes the pushed text.
			loginHandler.onPush((Integer) objects[0], objects[1].toString());
			break;
		case 12003: {
			int result = (Integer) objects[0];
			((Long) objects[1]).longValue();
			groupHandler.onReply(result);
			break;
		}
		case 12004:
			groupHandler.onPush((Integer) objects[0], objects[1].toString());
			break;
		case 12005:
			userInfoHandler.onUserInfo((MyUserInfo) objects[0]);
			break;
		case 12006: {
			int result = (Integer) objects[0];
			((Long) objects[1]).longValue();
			contactHandler.onReply(result);
			break;
		}
		case 12007:
			contactHandler.onPush((Integer) objects[0], objects[1].toString());
			break;
		// Checks the types of the first two entries and forwards only the String at objects[2], so
		// this message needs at least three entries.
		case 12008:
			((Integer) objects[0]).intValue();
			((Long) objects[1]).longValue();
			accountHandler.onUpdateReply((String) objects[2]);
			break;
		case 12009:
			accountHandler.onReply((Integer) objects[0]);
			break;
		case 12010: {
			int result = (Integer) objects[0];
			((Long) objects[1]).longValue();
			statusHandler.onReply(result);
			break;
		}
		case 12011:
			statusHandler.onPush((Integer) objects[0], objects[1].toString());
			break;
		case 12012: {
			int result = (Integer) objects[0];
			((Long) objects[1]).longValue();
			mediaHandler.onReply(result);
			break;
		}
		case 12013:
			mediaHandler.onPush((Integer) objects[0], objects[1].toString());
			break;
		case 12016:
			// A null Boolean here throws NullPointerException during unboxing.
			userInfoHandler.onModifyReply((Boolean) objects[0]);
			break;
		case 12017:
			userInfoHandler.onReply((Integer) objects[0]);
			break;
		default:
			break;
		}
	}

	/**
	 * 注册处理类，同一个类只注册一次
	 * @param handlerBase
	 */
	public final void registerHandler(UserHandlerBase handlerBase) {
		// Keyed by the exact runtime class, so two different subclasses of UserHandlerBase are
		// both kept.
		boolean bContainName = hashMap.containsKey(handlerBase.getClass());
		if (!bContainName) {
			hashMap.put(handlerBase.getClass(), handlerBase);
		} 
	}
	
}
