package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.view.View;

import molo.gallery.MultimediaDetailActivity;

/**
 * Picks a photo from the albums: the picture screen (type 14) lets the user choose and cut it to
 * the screen's shape, writes it to AppConfig.regionKey and returns with request code 9.
 */
final class GalleryClickListener implements View.OnClickListener {

	final ChatBackgroundTypeSetActivity activity;

	GalleryClickListener(ChatBackgroundTypeSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, MultimediaDetailActivity.class);
		// Type 14 is the pick-and-crop mode. The result arrives in onActivityResult with request
		// code 9.
		intent.putExtra("Type", 14);
		this.activity.startActivityForResult(intent, 9);
	}
}
