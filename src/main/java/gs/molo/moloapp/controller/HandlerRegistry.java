/*
 * Builds and owns one instance of each controller and handler, passing itself to each so they can
 * reach one another through the getters. It also keeps a class-keyed cache of DataObserver
 * objects, filled by registerHandler and read back by getHandler and its aliases. A Handler posts
 * messages for later processing. Several getters are alternative names that return the same
 * object.
 */
package gs.molo.moloapp.controller;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import gs.molo.moloapp.controller.group.GroupService;
import gs.molo.moloapp.controller.media.MediaHandler;
import gs.molo.moloapp.core.manager.RecordManager;
import molo.appc.OfflineService;

public final class HandlerRegistry {
	/**
	 * Keys are exact runtime classes; the first object registered for a class stays.
	 */
	HashMap handlerCache = new HashMap();
	private Handler mainHandler;
	OfflineService service;
	private GroupEventHandler groupHandler;
	private NotificationHandler notificationHandler;
	private ConversationHandler conversationHandler;
	private MainController mainController;
	private GroupService groupService;
	private ChatHandler chatHandler;
	private MessageListController messageListController;
	private PushHandler pushHandler;
	private VoiceCallController voiceCallController;
	private EventDispatcher emotionDispatcher;
	private ChatController chatController;
	private MediaBrowseController mediaBrowseController;
	private MediaHandler mediaHandler;
	private PushDialogController pushDialogController;
	

	public final GroupService getUserHandler(){
		return this.groupService;
	}
	
	public final <T> T getHandler(Class<T> class1){
		// Unchecked cast: the stored value is assumed to be of the requested class, and null comes
		// back when nothing was registered for it.
		return (T) handlerCache.get(class1);
	}

	public final <T> T getService(Class<T> class1){
		return getHandler(class1);
	}

	public final <T> T lookup(Class<T> class1){
		return getHandler(class1);
	}

	public final <T> T getController(Class<T> class1){
		return getHandler(class1);
	}

	/**
	 * Every controller starts with the registry, so this only hands back the one asked for.
	 */
	public final <T> T start(Class<T> class1){
		return getHandler(class1);
	}
	
	public final void sendMessage(Message msg){
		// Not synchronous: it posts exactly like postMessage, so the message is handled later on
		// the handler's thread.
		postMessage(msg);
	}

	public final void postMessage(Message msg){
		// mainHandler is bound to the Looper of the thread that ran the constructor, so the posted
		// task runs there whichever thread calls this.
		mainHandler.post(new MessagePostTask(this, msg));
	}
	
	public final void registerHandler(DataObserver dataObserver)
	{
		if(!handlerCache.containsKey(dataObserver.getClass()))
			handlerCache.put(dataObserver.getClass(), dataObserver);
	}
	
	public HandlerRegistry(OfflineService offlineService){
		service = offlineService;
		// Created first, on the constructing thread; new Handler() throws if that thread has no
		// Looper.
		mainHandler = new Handler();
		// Each sub-handler receives this registry while the later fields are still null. A
		// constructor must therefore not use a getter for anything built after it in this order.
		groupHandler = new GroupEventHandler(this);
		notificationHandler = new NotificationHandler(this);
		conversationHandler = new ConversationHandler(this);
		mainController = new MainController(this);
		groupService = new GroupService(this);
		chatHandler = new ChatHandler(this);
		messageListController = new MessageListController(this);
		pushHandler = new PushHandler(this);
		voiceCallController = new VoiceCallController(this);
		emotionDispatcher = new EventDispatcher(this);
		chatController = new ChatController(this);
		mediaBrowseController = new MediaBrowseController(this);
		mediaHandler = new MediaHandler(this);
		pushDialogController = new PushDialogController(this);
	}

	public final MessageListController getAccountHandler() {
		return messageListController;
	}

	public final VoiceCallController getSyncHandler() {
		return voiceCallController;
	}

	public final EventDispatcher getEmotionDispatcher() {
		return emotionDispatcher;
	}

	public final MediaBrowseController getLifecycleHandler() {
		return mediaBrowseController;
	}

	public final MediaHandler getMediaHandler() {
		return mediaHandler;
	}

	public final MediaHandler getAccountManager() {
		return mediaHandler;
	}

	public final GroupService getGroupListener() {
		return groupService;
	}

	public final GroupService getGroupService() {
		return groupService;
	}

	public final NotificationHandler getFriendService() {
		return notificationHandler;
	}

	public final MessageListController getGroupModule() {
		return messageListController;
	}

	public final EventDispatcher getEventDispatcher() {
		return emotionDispatcher;
	}

	public final MediaBrowseController getAppModel() {
		return mediaBrowseController;
	}

	public final MediaBrowseController getControllers() {
		return mediaBrowseController;
	}

	public final RecordManager getRecordManager() {
		return pushHandler.getRecordManager();
	}
	
	
}
