package molo.choosemember;

import java.util.List;

import gs.molo.moloapp.controller.Callback;

/**
 * The member edit screen as MemberEditService tells it the friend list, search matches and the
 * outcome of hiding or blocking.
 */
public interface MemberEditCallback extends Callback {

	void onActionSuccess();

	/**
	 * The code MemberEditService passes when hiding or blocking fails.
	 */
	void onActionFailed(int moloErrorCode);

	void onMembersLoaded(List list);

	void onSearchResult(List matches);
}
