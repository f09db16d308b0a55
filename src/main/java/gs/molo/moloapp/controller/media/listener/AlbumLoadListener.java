package gs.molo.moloapp.controller.media.listener;

import java.util.ArrayList;

import gs.molo.moloapp.controller.Callback;

/**
 * A photo or video browser: given the albums found on the device.
 */
public interface AlbumLoadListener extends Callback {

	/**
	 * Can be called again with the same list when the albums are resent.
	 */
	void onAlbumsLoaded(ArrayList albums);
}
