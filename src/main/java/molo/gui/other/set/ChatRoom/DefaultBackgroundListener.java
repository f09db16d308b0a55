package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.view.View;

import molo.chathistory.ChatBackgroundSetActivity;

/**
 * Opens the app's own backgrounds to pick one, for the same rooms this screen was opened for.
 */
final class DefaultBackgroundListener implements View.OnClickListener {

	final ChatBackgroundTypeSetActivity activity;

	DefaultBackgroundListener(ChatBackgroundTypeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, ChatBackgroundSetActivity.class);
		// setCaller is passed on unchanged, so the chosen background goes to the same rooms this
		// screen serves.
		intent.putExtra("caller", this.activity.setCaller);
		this.activity.startActivity(intent);
	}
}
