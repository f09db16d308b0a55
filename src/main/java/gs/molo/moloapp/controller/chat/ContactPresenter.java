package gs.molo.moloapp.controller.chat;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.event.EventManager;

/**
 * The login state (codes 15001 to 15004), passed on to the root screen through EventManager.
 */
public final class ContactPresenter {
	private final EventManager eventManager;

	public ContactPresenter(ChatHandler handler) {
		eventManager = new EventManager(handler);
	}

	/** 15001: registered, synced and named. */
	public final void loadContacts() {
		eventManager.onAuthPassNormal();
	}

	/** 15002: not registered yet. */
	public final void clearContacts() {
		// Clears nothing here: the root screen is sent to the agreement.
		eventManager.openAgreement();
	}

	/** 15003: registered but the user still has to enter a name. */
	public final void removeContact(long moloId) {
		// Removes nothing here: the id goes to the root screen for the name input.
		eventManager.onCheckAuthDelayed(moloId);
	}

	/** 15004: a sync or an update is still pending. */
	public final void syncContacts() {
		eventManager.openLoginSync();
	}
}
