/*
 * Starts MyEmotionActivity from the chat room settings with a boolean fromSetting extra set to
 * true, launching from the held activity.
 */
package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.view.View;

import molo.emotion.MyEmotionActivity;

/**
 * Opens the user's sticker settings, coming from the settings.
 */
final class ExpressSetListener implements View.OnClickListener {

	final ChatRoomSetActivity activity;

	ExpressSetListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, MyEmotionActivity.class);
		intent.putExtra("fromSetting", true);
		this.activity.startActivity(intent);
	}
}
