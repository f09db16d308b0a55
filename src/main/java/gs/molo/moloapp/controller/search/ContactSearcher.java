package gs.molo.moloapp.controller.search;

import molo.appc.OfflineService;
import molo.callback.ResultCallback;

/**
 * Searches the friends, the groups or the chats by name for the transfer list and hands the
 * matches to the callback.
 */
public class ContactSearcher {

	/**
	 * Friends and groups are searched at once, and the callback is called before the method
	 * returns.
	 */
	public static void searchFriends(String key, ResultCallback callback) {
		callback.onResult(OfflineService.appModel.friendManager.searchPlayer(key));
	}

	public static void searchGroups(String key, ResultCallback callback) {
		callback.onResult(OfflineService.appModel.groupManager.searchGroups(key));
	}

	/**
	 * filterSearch is given the callback here and decides when to call it.
	 */
	public static void searchChats(String key, ResultCallback callback) {
		OfflineService.appModel.chatManager.getUserHelper().filterSearch(key, callback);
	}
}
