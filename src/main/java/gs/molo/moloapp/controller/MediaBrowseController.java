/*
 * Forwards browse messages to a MediaManager and an AlbumRegistry created in the constructor,
 * logging each code's name under one tag. The two getter pairs each return the same instance, so
 * callers using either name share that instance's state.
 */
package gs.molo.moloapp.controller;

import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.controller.media.MediaManager;
import gs.molo.moloapp.controller.album.AlbumRegistry;

import java.util.ArrayList;

/**
 * 接受浏览类消息，并传递到對應的处理handler中
 */
public final class MediaBrowseController extends BaseHandler{
	// 图片浏览处理 
	private MediaManager photoController;
	// 视频浏览处理 
	private AlbumRegistry videoController;
	
	public MediaBrowseController(HandlerRegistry service) {
		super(service);
		photoController = new MediaManager(this);
		videoController = new AlbumRegistry(this);
	}

	public final MediaManager getPhotoController() {
		return photoController;
	}

	public final AlbumRegistry getVideoController() {
		return videoController;
	}

	public final MediaManager getMediaManager() {
		return photoController;
	}

	public final AlbumRegistry getAlbumRegistry() {
		return videoController;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// The cast happens before the switch, so even unmatched codes need an array or null obj.
		Object[] objects = (Object[]) message.obj;
		switch(message.what) {
		// 图片相关  
		case 23006:
			Log.i("contorller", "PhotoBrowse_GET_MEDIA_DATA");
			// The raw cast does not check element types; a non-ArrayList objects[0] throws
			// ClassCastException.
			ArrayList list = (ArrayList) objects[0];
			photoController.onMediaData(list);
			break;
		case 23008:
			Log.i("contorller", "PhotoBrowse_GET_TARGET_MEDIA_DATA");
			photoController.onTargetMediaData();
			break;
		// 视频相关  
		case 23010:
			Log.i("contorller", "VideoBrowse_GET_MEDIA_DATA");
			ArrayList video_list = (ArrayList) objects[0];
			videoController.onMediaData(video_list);
			break;
		case 23012:
			Log.i("contorller", "VideoBrowse_GET_TARGET_MEDIA_DATA");
			videoController.onTargetMediaData();
			// There is no default branch, so any other code does nothing after the cast.
			break;
		}
	}
}
