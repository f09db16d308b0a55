package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import molo.appc.R;

/**
 * OK on the rename dialog: gives the chosen file or folder the typed name in the same folder,
 * unless that name is taken, and lists the folder again.
 */
final class RenameDialogListener implements DialogInterface.OnClickListener {
	final FilesButtonClickListener owner;
	final EditText text;

	RenameDialogListener(FilesButtonClickListener owner, EditText text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FilesActivity activity = owner.activity;
		String name = text.getText().toString();
		File source = new File(activity.selectedPath);
		File target = new File(source.getParent(), name);
		// An empty name and a taken name get the same message.
		if (name.length() == 0 || target.exists()) {
			Toast.makeText(activity, activity.getString(R.string.target_Name_Repeat), Toast.LENGTH_LONG).show();
		} else if (!source.renameTo(target)) {
			// renameTo gives no reason on failure, so only a general error is shown.
			Toast.makeText(activity, activity.getString(R.string.error_Msg), Toast.LENGTH_LONG).show();
		}
		// The list is refreshed in every case.
		activity.refreshFileList();
	}
}
