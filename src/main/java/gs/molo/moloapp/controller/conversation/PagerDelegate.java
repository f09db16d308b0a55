package gs.molo.moloapp.controller.conversation;

import gs.molo.moloapp.controller.ConversationHandler;
import gs.molo.moloapp.controller.search.ContactSearcher;

/**
 * The searcher that ConversationHandler hands to the transfer list.
 */
public final class PagerDelegate extends ContactSearcher {

	/**
	 * The handler is ignored; all behaviour comes from ContactSearcher.
	 */
	public PagerDelegate(ConversationHandler handler) {
	}
}
