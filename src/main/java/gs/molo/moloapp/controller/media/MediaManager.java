package gs.molo.moloapp.controller.media;

import android.content.Context;

import java.util.ArrayList;

import gs.molo.moloapp.controller.ListenerRegistry;
import gs.molo.moloapp.controller.MediaBrowseController;
import gs.molo.moloapp.controller.media.listener.AlbumLoadListener;
import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;

/**
 * The photo albums: asks the media model to find or keep them and gives them to the photo
 * browsers (23006, 23008).
 */
public final class MediaManager extends ListenerRegistry {
	/**
	 * The last albums delivered, kept so onTargetMediaData can send them again; null until the
	 * first delivery.
	 */
	private ArrayList albums;

	public MediaManager(MediaBrowseController controller) {
	}

	/**
	 * Finds the photos on the device and sorts them into albums (23005).
	 */
	public static void init(Context context) {
		// Returns at once; the scan runs on the data thread, with the context and 23001 passed
		// along in the message.
		OfflineService.appModel.postToDataThread(MessageFactory.create(23005, context, 23001));
	}

	/**
	 * Asks for the albums (23006); they come back through onAlbumsLoaded.
	 */
	public static void loadAlbums() {
		// Nothing is returned here; the albums arrive later through onMediaData.
		OfflineService.appModel.postToDataThread(MessageFactory.create(23006));
	}

	/**
	 * Gives the media model the albums with the browser's changes to keep (23004).
	 */
	public static void setAlbums(ArrayList albums) {
		OfflineService.appModel.postToDataThread(MessageFactory.create(23004, albums));
	}

	/**
	 * Releasing is the same as handing the albums back to be kept.
	 */
	public static void releaseAlbums(ArrayList albums) {
		setAlbums(albums);
	}

	/**
	 * A photo was saved to the device, so the albums are built again.
	 */
	public static void notifyImageSaved(Context context) {
		// Any saved photo rebuilds every album, not only the one it went into.
		init(context);
	}

	public static void notifyMediaSaved(Context context) {
		notifyImageSaved(context);
	}

	/**
	 * The list is stored before it is sent, so a later onTargetMediaData resends this one.
	 */
	public final void onMediaData(ArrayList albums) {
		this.albums = albums;
		for (Object l : listeners.toArray())
			if (l instanceof AlbumLoadListener)
				((AlbumLoadListener) l).onAlbumsLoaded(albums);
	}

	/**
	 * Gives the browsers the albums last received again.
	 */
	public final void onTargetMediaData() {
		// Before the first delivery there is nothing to resend, so no listener is called.
		if (albums != null)
			onMediaData(albums);
	}
}
