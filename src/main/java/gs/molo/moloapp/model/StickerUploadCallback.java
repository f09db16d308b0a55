/*
 * Receives progress and the final result of a pack's image download started in StickerManager's
 * 18007 case. On success the pack is added to the owned list, saved, removed from
 * pendingDownloads, and the enabled list is rebuilt before listeners are notified. On error or
 * cancel, every file the request list would write is deleted, so a half-finished pack leaves
 * nothing behind, and a failure code is dispatched.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.http.callback.HttpCallback;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.messages.MessageFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;

final class StickerUploadCallback extends HttpCallback {
	final StickerManager owner;
	final List imageRequests;
	final int stickerId;

	@Override
	public final void onStart() {
	    DataManager.dispatchMessage(MessageFactory.create(18015));
	}

	
	@Override
	public final void onError(int i) {
	    ImageRequest imagerequest;
	    // The loop's update clause deletes each request's file after the body has fetched that
	    // request.
	    for (Iterator iterator = imageRequests.iterator(); iterator.hasNext(); (new File(imagerequest.savePath)).delete()) {
	        imagerequest = (ImageRequest)iterator.next();
	    }
	
	    owner.pendingDownloads.remove(Integer.valueOf(stickerId));
	    DataManager.dispatchMessage(MessageFactory.create(18007, Integer.valueOf(19)));
	}
	
	@Override
	public final void onSuccess(String s) {
	    // Adds to the in-memory list first, because saveEmotionList persists and then reloads
	    // whatever list it is given.
	    owner.emotionList.add(Integer.valueOf(stickerId));
	    owner.saveEmotionList(owner.emotionList);
	    owner.pendingDownloads.remove(Integer.valueOf(stickerId));
	    // Must run after the pack is owned, so the pack drops out of enabledIds.
	    owner.refreshEnabledList();
	    DataManager.dispatchMessage(MessageFactory.create(18007, Integer.valueOf(18), Integer.valueOf(stickerId)));
	    DataManager.dispatchMessage(MessageFactory.create(18006));
	    OfflineService.instance.getUpdateManager().onStickersChanged();
	}
	
	@Override
	public final void onCancel() {
	    ImageRequest imagerequest;
	    for (Iterator iterator = imageRequests.iterator(); iterator.hasNext(); (new File(imagerequest.savePath)).delete()) {
	        imagerequest = (ImageRequest)iterator.next();
	    }
	
	    owner.pendingDownloads.remove(Integer.valueOf(stickerId));
	    DataManager.dispatchMessage(MessageFactory.create(18007, Integer.valueOf(20)));
	}

	
	@Override
	public final void onProgress(int i) {
	    // Forwards each progress value with the pack id, so listeners can tell concurrent pack
	    // downloads apart.
	    DataManager.dispatchMessage(MessageFactory.create(18007, Integer.valueOf(1), Integer.valueOf(i), Integer.valueOf(stickerId)));
	}

	StickerUploadCallback(StickerManager sticker, int i, List list) {
	    super();
	    owner = sticker;
	    stickerId = i;
	    imageRequests = list;
	}

}
