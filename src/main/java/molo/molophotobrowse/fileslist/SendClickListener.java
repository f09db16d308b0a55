package molo.molophotobrowse.fileslist;

import android.content.Intent;
import android.view.View;

/**
 * The send button of the photo preview: answers result 1 with the photo's path, which the file
 * browser passes on to its own caller.
 */
final class SendClickListener implements View.OnClickListener {
	final FilePhotoActivity activity;

	SendClickListener(FilePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// The caller reads the photo from the "path" extra.
		intent.putExtra("path", activity.photoPath);
		activity.setResult(1, intent);
		activity.finish();
	}
}
