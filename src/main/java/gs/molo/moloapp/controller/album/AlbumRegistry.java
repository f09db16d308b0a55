package gs.molo.moloapp.controller.album;

import java.util.ArrayList;

import gs.molo.moloapp.controller.ListenerRegistry;
import gs.molo.moloapp.controller.MediaBrowseController;
import gs.molo.moloapp.controller.media.listener.AlbumLoadListener;

/**
 * The video albums for the video browser (23010, 23012).
 */
public final class AlbumRegistry extends ListenerRegistry {
	private ArrayList albums;

	/**
	 * The controller argument is not kept.
	 */
	public AlbumRegistry(MediaBrowseController controller) {
	}

	public final void onMediaData(ArrayList albums) {
		// Stored so onTargetMediaData can replay it.
		this.albums = albums;
		// Iterates a copy so a listener can unregister during the call. Only AlbumLoadListener
		// entries get the albums.
		for (Object l : listeners.toArray())
			if (l instanceof AlbumLoadListener)
				((AlbumLoadListener) l).onAlbumsLoaded(albums);
	}

	/**
	 * Gives the browser the albums last received again.
	 */
	public final void onTargetMediaData() {
		// Does nothing before the first onMediaData.
		if (albums != null)
			onMediaData(albums);
	}
}
