/*
 * Shows a long toast saying the copied folder's name already exists and hides the activity's
 * progress bar; it touches views, so it must run on the main thread.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.Toast;

import molo.appc.R;

final class CopyFolderNameRepeatRunnable implements Runnable {
	final FilesActivity activity;
	CopyFolderNameRepeatRunnable(FilesActivity paramFilesActivity) {
		activity =paramFilesActivity;
	}
	@Override
	public final void run() {
		Toast.makeText(activity, activity.getString(R.string.copy_Fail_Folder_Name_Repeat), Toast.LENGTH_LONG).show();
		activity.progressBar.setVisibility(View.INVISIBLE);
	}

}
