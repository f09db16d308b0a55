package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import molo.appc.R;

/**
 * OK on the save dialog: copies the file being saved into the folder shown on the path button
 * under the typed name, on a worker thread, unless the card lacks the room.
 */
final class SaveNameConfirmListener implements DialogInterface.OnClickListener, Runnable {
	final FilesActivity activity;
	final EditText text;
	private String targetDir;
	private String targetName;

	SaveNameConfirmListener(FilesActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	/**
	 * Sizes round down to whole kB, so a 5500-byte file counts as 5. The folder and name are read
	 * here on the UI thread, before the worker starts.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// freeSpace is in kilobytes of 1000 bytes.
		if (new File(activity.saveFileUrl).length() / 1000L > FilesActivity.freeSpace) {
			Toast.makeText(activity, activity.getString(R.string.save_Space_Not_Enough), Toast.LENGTH_LONG).show();
			return;
		}
		targetDir = activity.pathButton.getText().toString();
		targetName = text.getText().toString();
		activity.workThread = new Thread(this);
		activity.workThread.start();
	}

	@Override
	public final void run() {
		// An empty name becomes null, which keeps the file's own name.
		activity.copyFile(activity.saveFileUrl, targetDir, targetName.length() > 0 ? targetName : null);
	}
}
