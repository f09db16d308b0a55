package molo.choosemember;

/**
 * Told whenever a friend is checked or unchecked in the edit list.
 */
interface EditMemberStateListener {

	/**
	 * Takes no arguments, so it does not say which friend changed.
	 */
	void onStateChanged();
}
