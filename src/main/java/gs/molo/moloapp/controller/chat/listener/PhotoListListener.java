package gs.molo.moloapp.controller.chat.listener;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.Callback;

/**
 * The photo viewer of a chat: given the room's photo messages and the index of the one to show.
 */
public interface PhotoListListener extends Callback {

	/**
	 * index points into photoList at the photo to show first.
	 */
	void showPhotoList(LazyList photoList, int index);
}
