/*
 * loadMessages walks the listeners held by ListenerRegistry and passes the photo list and index,
 * unchanged, to each one that is a PhotoListListener.
 */
package gs.molo.moloapp.controller.conversation;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.controller.ListenerRegistry;
import gs.molo.moloapp.controller.chat.listener.PhotoListListener;

/**
 * Hands a room's photo messages (11018) to the photo viewer.
 */
public final class MessageStore extends ListenerRegistry {

	public final void loadMessages(LazyList photoList, int index) {
		// Registered listeners of other types are skipped.
		for (Object l : listeners.toArray())
			if (l instanceof PhotoListListener)
				((PhotoListListener) l).showPhotoList(photoList, index);
	}
}
