/*
 * Routes chat-side requests, which arrive as Android Messages, to a fixed set of presenter objects
 * that are each built with this handler as their owner. dispatchMessage picks the presenter by the
 * message's what code, in the 15001 to 15035 range, and unpacks positional arguments from an
 * Object[] in obj. Separately, handlerMap lets callers look up registered ChatBaseHandler
 * instances by their exact runtime class. Nothing in this file puts the presenter fields into that
 * map.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.controller.registration.AgreementService;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.chat.BadgePresenter;
import gs.molo.moloapp.controller.chat.ContactPresenter;
import gs.molo.moloapp.controller.chat.ConversationPresenter;
import gs.molo.moloapp.controller.chat.EmotionPresenter;
import gs.molo.moloapp.controller.registration.ForgetPasswordPresenter;
import gs.molo.moloapp.controller.chat.GroupPresenter;
import gs.molo.moloapp.controller.chat.ProfilePresenter;
import gs.molo.moloapp.controller.chat.SessionPresenter;
import gs.molo.moloapp.controller.chat.SettingsPresenter;

import java.util.HashMap;

public class ChatHandler extends BaseHandler {
	/**
	 * Keyed by getClass() of each registered object, so a lookup with a superclass or interface
	 * returns null.
	 */
	private HashMap<Class, Object> handlerMap = new HashMap<Class, Object>();
	private ConversationPresenter conversationHandlerRef = new ConversationPresenter(this);
	private ContactPresenter contactHandlerRef = new ContactPresenter(this);
	private AgreementService aliasHandlerRef = new AgreementService(this);
	private GroupPresenter groupHandlerRef = new GroupPresenter(this);
	private BadgePresenter badgeHandlerRef = new BadgePresenter(this);
	private SessionPresenter sessionHandlerRef = new SessionPresenter(this);
	private ProfilePresenter profileHandlerRef = new ProfilePresenter(this);
	private SettingsPresenter settingsHandlerRef = new SettingsPresenter(this);
	private EmotionPresenter emotionHandlerRef = new EmotionPresenter(this);
	/**
	 * Receives codes 15029, 15030, 15031 and 15035 below.
	 */
	private ForgetPasswordPresenter mediaHandlerRef = new ForgetPasswordPresenter(this);
	
	public ChatHandler(HandlerRegistry controller){
		super(controller);
	}
	
	/**
	 * Returns null when no object of exactly that class has been registered; getController is a
	 * second name for this lookup.
	 */
	public final Object getHandler(Class class1){
		return handlerMap.get(class1);
	}

	public final Object getController(Class class1){
		return getHandler(class1);
	}
	
	@Override
	public final void dispatchMessage(Message message){
		// Cast before the switch, so obj must be an Object[] or null for every code. A null obj
		// only fails later, with a NullPointerException, in a case that reads params.
		Object[] params = (Object[])message.obj;
		// Codes without a case, such as 15006 or 15011, are ignored. Each case casts params
		// entries to fixed types, so passing an Integer where a Long is expected throws
		// ClassCastException.
		switch(message.what){
		case 15001:
			contactHandlerRef.loadContacts();
			break;
		case 15002:
			contactHandlerRef.clearContacts();
			break;
		case 15003:
			contactHandlerRef.removeContact(((Long)params[0]).longValue());
			break;
		case 15004:
			contactHandlerRef.syncContacts();
			break;
		case 15005:
			conversationHandlerRef.refresh();
			break;
		case 15007:
			groupHandlerRef.openGroup(((Integer)params[0]).intValue());
			break;
		case 15008:
			groupHandlerRef.closeGroup((Integer)params[0]);
			break;
		case 15009:
			badgeHandlerRef.refreshBadge();
			break;
		case 15010:
			badgeHandlerRef.updateBadge(((Integer)params[0]).intValue(), (String)params[1]);
			break;
		case 15013:
			sessionHandlerRef.selectSession((Integer)params[0]);
			break;
		case 15014:
			sessionHandlerRef.setSessionKey((String)params[0]);
			break;
		case 15015:
			sessionHandlerRef.setSessionState(((Integer)params[0]).intValue());
			break;
		case 15016:
			sessionHandlerRef.clearSessionState((Integer)params[0]);
			break;
		case 15017:
			sessionHandlerRef.endSession();
			break;
		case 15018:
			profileHandlerRef.setProfileState((Integer)params[0]);
			break;
		case 15019:
			// Argument order matters: params[0] is the Boolean and params[1] the Long, e.g. {true,
			// 42L}.
			profileHandlerRef.updateProfile(((Boolean)params[0]).booleanValue(), ((Long)params[1]).longValue());
			break;
		case 15020:
			profileHandlerRef.updateProfileFlags(((Boolean)params[0]).booleanValue(), ((Boolean)params[1]).booleanValue(), ((Long)params[2]).longValue());
			break;
		case 15021:
			settingsHandlerRef.setSettingsFlag((Byte)params[0]);
			break;
		case 15022:
			emotionHandlerRef.loadEmotions();
			break;
		case 15025:
			settingsHandlerRef.resetSettings();
			break;
		case 15026:
			conversationHandlerRef.clear();
			break;
		case 15028:
			sessionHandlerRef.startSession();
			break;
		case 15029:
			mediaHandlerRef.browseMedia();
			break;
		case 15030:
			mediaHandlerRef.clearMedia();
			break;
		case 15031:
			mediaHandlerRef.playMedia((String)params[0], (String)params[1]);
			break;
		case 15035:
			mediaHandlerRef.removeMedia((String)params[0]);
			break;
		}
	}
	
	public final void registerHandler(ChatBaseHandler baseHandler)
	{
		// The first registration for each class wins; a later instance of the same class is
		// ignored and does not replace it.
		if(!handlerMap.containsKey(baseHandler.getClass()))
			handlerMap.put(baseHandler.getClass(), baseHandler);
	}
}
