package molo.main.chat;

/**
 * Runs a scheduled refresh of the chat room list.
 */
final class ScheduleRefreshTask implements Runnable {

	final ChatFragment fragment;

	ScheduleRefreshTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		// Delegates to the fragment, which decides how the list is refreshed.
		this.fragment.refreshList();
	}
}
