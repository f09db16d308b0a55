package molo.main.chat;

/**
 * Redraws the chat room list from the current model.
 */
final class RefreshListTask implements Runnable {

	final ChatFragment fragment;

	RefreshListTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		// The adapter may not exist yet when the task runs.
		if (this.fragment.roomAdapter != null) {
			this.fragment.roomAdapter.notifyDataSetChanged();
		}
	}
}
