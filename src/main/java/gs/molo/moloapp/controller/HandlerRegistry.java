package gs.molo.moloapp.controller;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import gs.molo.moloapp.controller.group.GroupService;
import gs.molo.moloapp.controller.media.MediaHandler;
import molo.appc.OfflineService;

/**
 * Creates and holds one instance of each top-level handler, and posts messages onto the thread
 * that built it.
 */
public final class HandlerRegistry {
	/**
	 * Keyed by the observer's concrete class; getHandler returns null for classes never
	 * registered.
	 */
	HashMap handlerCache = new HashMap();
	private Handler mainHandler;
	OfflineService service;
	private GroupEventHandler groupHandler;
	private NotificationHandler friendHandler;
	private ConversationHandler conversationHandler;
	private MainController notifyHandler;
	private GroupService userHandler;
	private ChatHandler chatHandler;
	private MessageListController accountHandler;
	private PushHandler pushHandler;
	private VoiceCallController syncHandler;
	private EventDispatcher emotionDispatcher;
	private ChatController settingsHandler;
	private MediaBrowseController lifecycleHandler;
	private MediaHandler mediaHandler;
	private PushDialogController fileHandler;
	

	public final GroupService getUserHandler(){
		return this.userHandler;
	}
	
	public final Object getHandler(Class class1){
		return handlerCache.get(class1);
	}
	
	public final void postMessage(Message msg){
		// Delivery is asynchronous: the message runs later on the Handler's looper, not within
		// this call.
		mainHandler.post(new MessagePostTask(this, msg));
	}
	
	/**
	 * Only the first observer of each class is kept; later ones of the same class are ignored.
	 */
	public final void registerHandler(DataObserver dataObserver)
	{
		if(!handlerCache.containsKey(dataObserver.getClass()))
			handlerCache.put(dataObserver.getClass(), dataObserver);
	}
	
	public HandlerRegistry(OfflineService offlineService){
		service = offlineService;
		// new Handler() binds to the looper of the constructing thread, so the registry must be
		// built on a thread that has a looper.
		mainHandler = new Handler();
		// Each handler receives this registry while the remaining fields are still unset, so no
		// handler constructor may read other handlers through it.
		groupHandler = new GroupEventHandler(this);
		friendHandler = new NotificationHandler(this);
		conversationHandler = new ConversationHandler(this);
		notifyHandler = new MainController(this);
		userHandler = new GroupService(this);
		chatHandler = new ChatHandler(this);
		accountHandler = new MessageListController(this);
		pushHandler = new PushHandler(this);
		syncHandler = new VoiceCallController(this);
		emotionDispatcher = new EventDispatcher(this);
		settingsHandler = new ChatController(this);
		lifecycleHandler = new MediaBrowseController(this);
		mediaHandler = new MediaHandler(this);
		fileHandler = new PushDialogController(this);
	}

	public final MessageListController getAccountHandler() {
		return accountHandler;
	}

	public final VoiceCallController getSyncHandler() {
		return syncHandler;
	}

	public final EventDispatcher getEmotionDispatcher() {
		return emotionDispatcher;
	}

	public final MediaBrowseController getLifecycleHandler() {
		return lifecycleHandler;
	}

	public final MediaHandler getMediaHandler() {
		return mediaHandler;
	}
	
	
}
