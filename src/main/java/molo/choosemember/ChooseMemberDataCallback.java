/*
 * Receives the invite-candidate list requested in mode 4 and makes it the activity's full
 * candidate list, replacing the friends loaded in onCreate, then shows it.
 */
package molo.choosemember;

import molo.callback.ResultCallback;

import java.util.List;

final class ChooseMemberDataCallback implements ResultCallback {
	final ChooseMemberActivity activity;
	
	ChooseMemberDataCallback(ChooseMemberActivity a) {
		activity=a;
	}
	
	@Override
	public final void onDone() {

	}

	@Override
	public final void onResult(Object result) {
		List contacts = (List) result;
		activity.allMembers.clear();
		activity.allMembers.addAll(contacts);
		activity.adapter.setItems(activity.allMembers);
	}
}
