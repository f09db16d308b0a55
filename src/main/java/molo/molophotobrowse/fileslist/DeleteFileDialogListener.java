package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

import molo.appc.R;

/**
 * OK on the delete question: deletes the chosen file or folder, says whether it worked and lists
 * the folder again.
 */
final class DeleteFileDialogListener implements DialogInterface.OnClickListener {
	final FilesButtonClickListener owner;

	DeleteFileDialogListener(FilesButtonClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FilesActivity activity = owner.activity;
		// Takes a File, so this is FilesActivity's method, not the platform's deleteFile(String).
		boolean deleted = activity.deleteFile(new File(activity.selectedPath));
		Toast.makeText(activity, activity.getString(deleted ? R.string.delete_Success : R.string.delete_Filed),
				Toast.LENGTH_SHORT).show();
		// The list is refreshed whether or not the delete worked.
		activity.refreshFileList();
	}
}
