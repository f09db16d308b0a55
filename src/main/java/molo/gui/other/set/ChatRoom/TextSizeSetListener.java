package molo.gui.other.set.ChatRoom;

import android.view.View;

/**
 * Shows the text size list in the screen's shared dialog.
 */
final class TextSizeSetListener implements View.OnClickListener {

	final ChatRoomSetActivity activity;

	TextSizeSetListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is shared, so its content is replaced with the text size panel on every
		// click.
		this.activity.dialog.setContentView(this.activity.helper.getPanel());
		this.activity.dialog.show();
	}
}
