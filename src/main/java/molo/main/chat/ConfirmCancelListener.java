package molo.main.chat;

import android.view.View;

/**
 * Cancel button of the delete panel: closes the dialog and keeps the room.
 */
final class ConfirmCancelListener implements View.OnClickListener {

	final ChatItemMenuListener menuListener;

	ConfirmCancelListener(ChatItemMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public final void onClick(View v) {
		// Only the dialog closes; nothing is posted, so the room stays as it was.
		menuListener.adapter.controller.dialog.dismiss();
	}
}
