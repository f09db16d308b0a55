/*
 * Announces a member list with message 11004. A single entry sends FALSE together with that entry
 * as a String. Any other size, including an empty list, sends TRUE alone; three members, for
 * example, give TRUE with no key.
 */
package gs.molo.moloapp.model;

import android.os.Message;

import gs.molo.moloapp.messages.MessageFactory;

import java.util.List;

final class MemberListRunnable implements Runnable{
	
	final ChatManager owner;
	
	final List members;

	MemberListRunnable(ChatManager owner,List members) {
		this.owner = owner;
		this.members = members;
	}

	@Override
	public final void run() {
		Message msg;
		if (members.size() == 1) {
			String addUser = (String) members.get(0);
			msg = MessageFactory.obtain(11004, Boolean.FALSE, addUser);
		} else {
			msg = MessageFactory.obtain(11004, Boolean.TRUE);
		}

		DataManager.dispatchMessage(msg);
	}
}
