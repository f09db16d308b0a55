/*
 * Reports with a long toast that the target name already exists, hides the progress bar and sets
 * canTouch true again, so button clicks are handled once more.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.Toast;

import molo.appc.R;

final class TargetNameRepeatRunnable implements Runnable {
	final FilesActivity activity;
	TargetNameRepeatRunnable(FilesActivity paramFilesActivity) {
		this.activity = paramFilesActivity;
	}
	@Override
	public final void run() {
		Toast.makeText(this.activity, this.activity.getString(R.string.target_Name_Repeat), Toast.LENGTH_LONG).show();
		this.activity.progressBar.setVisibility(View.INVISIBLE);
		this.activity.canTouch = true;

	}

}
