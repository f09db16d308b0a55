package molo.molophotobrowse.fileslist;

import android.view.View;

/**
 * Posted when a file copy begins: shows the progress bar and blocks the list until the copy is
 * done.
 */
final class CopyStartRunnable implements Runnable {
	final FilesActivity activity;

	CopyStartRunnable(FilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// canTouch is static, so the block holds until the list is refreshed.
		FilesActivity.canTouch = false;
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
