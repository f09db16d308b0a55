/*
 * Handles the OK button of the new-folder dialog: it creates a folder named by the typed text
 * inside the path shown on the activity's path button, toasts the outcome and reloads the list.
 */
package molo.molophotobrowse.fileslist;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import molo.appc.R;

final class CreateFolderDialogListener implements DialogInterface.OnClickListener {
	final FilesButtonClickListener owner;
	final EditText text;
	
	CreateFolderDialogListener(FilesButtonClickListener fillesbuttonclicklistener, EditText edittext) {
		owner = fillesbuttonclicklistener;
		text = edittext;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String str1 = text.getText().toString();
		String str2 = owner.activity.pathButton.getText().toString();
		String str3 = str2 + "/" + str1;
		File localFile = new File(str3);
		boolean bool = localFile.exists();
		FilesActivity activity = owner.activity;
		String str5 = null;
		// The toast duration is 0 (LENGTH_SHORT) for success and 1 (LENGTH_LONG) for either
		// failure.
		int i = 0;
		// An empty name gives a path ending in "/", which File resolves to the current folder
		// itself; that folder exists, so this case reports a repeated name.
		if (!bool)
			if (localFile.mkdir()) {
				str5 = owner.activity.getString(R.string.create_Folder_Succes);
				i = 0;
			} else {
				str5 = owner.activity.getString(R.string.path_Can_Not_Creat_Folder);
				i = 1;
			}
		else{
			str5 = owner.activity.getString(R.string.create_Fail_Name_Repeat);
			i = 1;
		}
		Toast.makeText(activity, str5, i).show();
		owner.activity.refreshFileList();
	}
}
