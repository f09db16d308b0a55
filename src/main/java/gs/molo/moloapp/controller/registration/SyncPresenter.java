/*
 * Passes login sync progress and the end of the sync to each registered SyncView; other listener
 * types in the list are skipped.
 */
package gs.molo.moloapp.controller.registration;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.chat.ChatBaseHandler;
import gs.molo.moloapp.controller.registration.listener.SyncView;

/**
 * Tells the login sync screen the progress and the end of the sync.
 */
public final class SyncPresenter extends ChatBaseHandler {

	public SyncPresenter(ChatHandler handler) {
		super(handler);
	}

	public final void updateProgress(int newValue) {
		for (Object l : listeners.toArray())
			if (l instanceof SyncView)
				((SyncView) l).updateProgress(newValue);
	}

	/**
	 * Carries whether a name must still be entered and the moloId, with no success flag.
	 */
	public final void finishWithResult(boolean shouldInputName, long moloId) {
		for (Object l : listeners.toArray())
			if (l instanceof SyncView)
				((SyncView) l).finishWithResult(shouldInputName, moloId);
	}

	/**
	 * The success flag goes to the view unchanged, so the decision to finish rests with the view.
	 */
	public final void finishIfSuccess(boolean isSuccess, boolean shouldInputName, long moloId) {
		for (Object l : listeners.toArray())
			if (l instanceof SyncView)
				((SyncView) l).finishIfSuccess(isSuccess, shouldInputName, moloId);
	}
}
