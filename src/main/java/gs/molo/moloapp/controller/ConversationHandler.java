/*
 * Receives chat-screen events as Android Messages and fans most of them out to a
 * ChatEventDispatcher, which callers reach through getChatRecords. A few codes go elsewhere: 11018
 * feeds a MessageStore, 11002 asks the update manager to check for updates, 11036 shows a push
 * toast, and 10028 also tells the RecordDelegate that the chat state changed. Two static helpers
 * post code 11001 with a string to OfflineService.appModel's data thread. The list and pager
 * delegates are built with this handler; the other three helpers have no link back to it.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.conversation.ChatManager;
import gs.molo.moloapp.controller.conversation.MessageStore;
import gs.molo.moloapp.controller.conversation.PagerDelegate;
import gs.molo.moloapp.controller.conversation.RecordDelegate;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.chat.ChatEventDispatcher;

import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.DataStructure.MessageInfo;
import molo.appc.OfflineService;
import molo.pushdialog.PushToast;
import molo.ser.chat.MoloUser;

public class ConversationHandler extends BaseHandler {
	private ChatEventDispatcher chatRecords = new ChatEventDispatcher();
	private RecordDelegate recordDelegate = new RecordDelegate();
	private MessageStore messageStore = new MessageStore();
	private ChatManager listDelegate = new ChatManager(this);
	private PagerDelegate pagerDelegate = new PagerDelegate(this);
	
	/**
	 * Builds the same 11001 message as setActiveRoom; only the parameter name differs.
	 */
	public static void sendNotice(String message){
		Message msg = MessageFactory.create(11001, message);
		OfflineService.appModel.postToDataThread(msg);
	}
	
	/**
	 * Asks the chat model to load the room (11001) before its chat screen opens.
	 */
	public static void setActiveRoom(String roomId){
		OfflineService.appModel.postToDataThread(MessageFactory.create(11001, roomId));
	}
	
	public final RecordDelegate getRecordDelegate(){
		return recordDelegate;
	}
	
	public final ChatEventDispatcher getChatRecords(){
		return chatRecords;
	}
	
	public final MessageStore getMessageStore(){
		return messageStore;
	}
	
	public ConversationHandler(HandlerRegistry controller){
		super(controller);
	}

	@Override
	public final void dispatchMessage(Message message){
		// obj must be an Object[] or null. Cases that read params assume the element types cast
		// below, and a mismatch throws ClassCastException.
		Object[] params = (Object[])message.obj;
		switch(message.what){
		case 10017:
			chatRecords.notifyItemsAdded((List)params[0]);
			break;
		case 10021:
			chatRecords.notifyItemsRemoved((List)params[0]);
			break;
		case 10024:
			chatRecords.notifyItemStatus((MoloUser)params[0], ((Integer)params[1]).intValue());
			break;
		case 10028:
			chatRecords.notifyStatusItem(((Integer)params[0]).intValue(), (MoloUser)params[1]);
			// Called after the dispatcher has been notified, while handling the same message.
			recordDelegate.response_ChatStateChange();
			break;
		case 10058:
			chatRecords.notifyStatusText(((Integer)params[0]).intValue(), (String)params[1]);
			break;
		case 11001:
			chatRecords.notifyAlertShown();
			break;
		case 11002:
			OfflineService.instance.getUpdateManager().checkUpdate();
			break;
		case 11004:
			// Unboxed directly, so a null first element throws NullPointerException. params[1] is
			// read only when the flag is false: {true} alone is enough, while {false, "text"}
			// passes "text" through.
			boolean enabled = (Boolean)params[0];
			if(enabled){
				chatRecords.notifyEnabledWithText(enabled, null);
				break;
			}
			chatRecords.notifyEnabledWithText(enabled, (String)params[1]);
			break;
		case 11005:
			chatRecords.notifyTitleChanged((String)params[0]);
			break;
		case 11006:
			chatRecords.notifyTimeChanged((String)params[0], ((Long)params[1]).longValue());
			break;
		case 11007:
			chatRecords.notifyMessageStatus((MessageInfo)params[0], ((Integer)params[1]).intValue());
			break;
		case 11008:
			chatRecords.notifyChatRoomUpdated((ExtendedChatRoom)params[0]);
			break;
		case 11011:
			chatRecords.notifyPaused();
			break;
		case 11012:
			chatRecords.notifyProgress(((Integer)params[0]).intValue());
			break;
		case 11013:
			chatRecords.notifyMessagesLoaded((LazyList)params[0]);
			break;
		case 11014:
			chatRecords.notifyResumed();
			break;
		case 11018:
			// Unlike the other list codes, this one goes to the MessageStore, together with an int
			// from params[1], rather than to the dispatcher.
			messageStore.loadMessages((LazyList)params[0], ((Integer)params[1]).intValue());
			break;
		case 11019:
			chatRecords.notifyMessagesLoadedFor((String)params[0], (LazyList)params[1]);
			break;
		case 11021:
			chatRecords.notifyStopped();
			break;
		case 11023:
			chatRecords.notifyChatRoomAdded((ExtendedChatRoom)params[0]);
			break;
		case 11024:
			chatRecords.notifyChatRoomRemoved((ExtendedChatRoom)params[0]);
			break;
		case 11026:
			chatRecords.notifyChatsLoaded((List)params[0]);
			break;
		case 11029:
			chatRecords.notifyEnabled(((Boolean)params[0]).booleanValue());
			break;
		case 11030:
			chatRecords.notifyItemRemoved(((Integer)(params[0])).intValue());
			break;
		case 11031:
			chatRecords.notifyRefresh();
			break;
		case 11032:
			chatRecords.notifyDestroyed();
			break;
		case 11034:
			chatRecords.notifyImageLoaded((NetworkImageView)params[0]);
			break;
		case 11035:
			// No case in this switch passes true; 11035 reports false.
			chatRecords.notifyVisibility(false);
			break;
		case 11036:
			MessageInfo messageInfo = (MessageInfo)params[0];
			// Uses OfflineService.instance, as 11002 does, so that static must be set before
			// either code arrives.
			PushToast.createPushToast(
					OfflineService.instance
							.getApplicationContext(), messageInfo).show();

			break;
		case 11037:
			chatRecords.notifyAlertHidden();
			break;
		case 11039:
			chatRecords.notifyCleared();
			break;
		}
	}
	
	public final ChatManager getListDelegate(){
		return this.listDelegate;
	}

	public final PagerDelegate getPagerDelegate(){
		return this.pagerDelegate;
	}
	

}
