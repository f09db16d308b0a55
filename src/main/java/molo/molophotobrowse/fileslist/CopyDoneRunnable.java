package molo.molophotobrowse.fileslist;

import android.view.View;

/**
 * Posted when a file copy ends, whether it worked or not: hides the progress bar and lists the
 * folder again, which lets the list take touches again.
 */
final class CopyDoneRunnable implements Runnable {
	final FilesActivity activity;

	CopyDoneRunnable(FilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.progressBar.setVisibility(View.INVISIBLE);
		// This must run after every copy, failed ones too, or the list stays blocked.
		activity.refreshFileList();
	}
}
