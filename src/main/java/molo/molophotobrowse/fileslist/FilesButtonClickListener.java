/*
 * Dispatches the file screen's buttons by view id and ignores all clicks while the activity's
 * canTouch flag is false. Cut and copy only record intent: both switch to the paste bar, and copy
 * also sets isBusy, which the paste button reads to choose between moving in place and copying on
 * a background thread. The item to act on comes from selectedPath and selectedName, which the
 * long-click listener sets. Rename, delete and new-folder actions open dialogs whose listeners do
 * the work.
 */
package molo.molophotobrowse.fileslist;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import molo.appc.R;

final class FilesButtonClickListener implements View.OnClickListener {
	final FilesActivity activity;

	FilesButtonClickListener(FilesActivity paramFilesActivity) {
		activity = paramFilesActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (!activity.canTouch)
			return;
		switch (paramView.getId()) {
		case R.id.topbutton:
			Intent localIntent3 = new Intent();
			localIntent3.putExtra("path", "");
			activity.setResult(1, localIntent3);
			activity.activity.finish();
			return;
		case R.id.bar_newfolder1:
			showNewFolderDialog();
			return;
		case R.id.bar_crop:
			// Cut leaves isBusy false, so the following paste moves rather than copies.
			if (activity.multiSelectMode) {
				activity.fileBar1.setVisibility(View.INVISIBLE);
				activity.fileBar2.setVisibility(View.VISIBLE);
				activity.multiSelectMode = false;
			}
			return;
		case R.id.bar_copy:
			if (activity.multiSelectMode) {
				activity.fileBar1.setVisibility(View.INVISIBLE);
				activity.fileBar2.setVisibility(View.VISIBLE);
				// isBusy marks a pending copy; bar_post clears it once the copy thread has
				// started.
				activity.isBusy = true;
				activity.multiSelectMode = false;
			}
			return;
		case R.id.bar_delete:
			if (activity.multiSelectMode) {
				AlertDialog.Builder localBuilder2 = new AlertDialog.Builder(activity);
				localBuilder2.setTitle(activity.getString(R.string.system_Msg2));
				localBuilder2.setMessage(String.format(activity.getString(R.string.ask_Delete_File), new Object[]{activity.selectedName}));
				localBuilder2.setNeutralButton(activity.getString(R.string.OK), new DeleteFileDialogListener(this));
				localBuilder2.setNegativeButton(activity.getString(R.string.cancel), null);
				localBuilder2.create().show();
			}
			return;
		case R.id.bar_rename:
			if (activity.multiSelectMode) {
				EditText localEditText = new EditText(activity);
				localEditText.setHint(activity.getString(R.string.input_Want_Change_Name));
				localEditText.setText(activity.selectedName);
				// Preselects the base name so typing replaces it but keeps the extension: for
				// "photo.jpg" the dot is at index 5, and the range 0 to 5 covers "photo".
				int i = activity.selectedName.lastIndexOf('.');
				int j = activity.selectedName.length();
				// Folders and names without an extension get the whole name selected
				if ((i == -1) || (FilesActivity.selectedPosition < FileLister.folderOffset)) {
					Editable localEditable4 = localEditText.getText();
					FilesActivity.focusEditText(localEditText);
					Selection.setSelection(localEditable4, 0, j);
				} else if (i > 0 && i < j) {
					Editable localEditable3 = localEditText.getText();
					FilesActivity.focusEditText(localEditText);
					Selection.setSelection(localEditable3, 0, i);
				}
				AlertDialog.Builder localBuilder1 = new AlertDialog.Builder(activity);
				localBuilder1.setTitle(activity.getString(R.string.reset_Name));
				localBuilder1.setView(localEditText);
				localBuilder1.setNegativeButton(activity.getString(R.string.OK), new RenameDialogListener(this, localEditText));
				localBuilder1.setNeutralButton(activity.getString(R.string.cancel), null);
				localBuilder1.create().show();
			}
			return;
		case R.id.bar_post:
			if (!activity.isBusy) {
				// A folder is moved to a full destination, the current folder plus its own name,
				// while a file is moved with just the target folder.
				if (new File(activity.selectedPath).isDirectory()) {
					String str4 = activity.selectedPath;
					String str5 = activity.currentPath + "/" + activity.selectedName;
					activity.moveFolder(str4, str5);
				} else {
					String str3 = activity.selectedPath;
					String str2 = activity.currentPath;
					activity.moveFile(str3, str2);
				}
			} else if (activity.isBusy) {
				// Copying runs on its own thread with the progress bar shown; the list refresh
				// below does not wait for it.
				activity.progressBar.setVisibility(View.VISIBLE);
				Thread localThread;
				if (new File(activity.selectedPath).isDirectory())
					localThread = new Thread(new CopyFolderRunnable(this));
				else
					localThread = new Thread(new CopyFileRunnable(this));
				localThread.start();
				activity.isBusy = false;
			}
			activity.refreshFileList();
			return;
		case R.id.bar_save_cencal:
			activity.refreshFileList();
			return;
		case R.id.Filestext3:
			// Filestext3 makes a folder in Management mode and otherwise acts like the top button,
			// returning result 1 with an empty path.
			if (FilesActivity.type.equals("Management")) {
				showNewFolderDialog();
			} else {
				Intent localIntent1 = new Intent();
				localIntent1.putExtra("path", "");
				activity.setResult(1, localIntent1);
				activity.activity.finish();
			}
			return;
		case R.id.bar_save_newfolder:
			showNewFolderDialog();
			return;
		case R.id.bar_save:
		case R.id.Filestext5:
			FilesActivity.showSaveDialog(activity);
			return;
		// Cancel on the selection bar leaves the selection and returns to the plain list.
		case R.id.bar_cancel:
			activity.refreshFileList();
			return;
		case R.id.bar_newfolder2:
			showNewFolderDialog();
			return;
		case R.id.Filestext2:
			// Goes up one level unless the shown path is already the root: the parent is listed,
			// the adapter rebound and the selection cleared, since the selected position referred
			// to the previous folder.
			if (!activity.rootPath.equals(activity.pathButton.getText().toString())) {
				String str1 = new File(activity.pathButton.getText().toString()).getParent();
				activity.fileBar1.setVisibility(View.INVISIBLE);
				activity.fileList = activity.fileLister.listDirectory(str1);
				activity.currentPath = str1;
				if ((activity.fileList.size() == 0) && (activity.emptyText.getVisibility() == View.INVISIBLE))
					activity.emptyText.setVisibility(View.VISIBLE);
				else
					activity.emptyText.setVisibility(View.INVISIBLE);
				activity.pathButton.setText(str1);
				activity.fileNames = activity.fileLister.getFileNames();
				activity.adapter.setData(activity.fileList, activity.fileNames);
				activity.multiSelectMode = false;
				FilesActivity.selectedPosition = -1;
			}
			return;
		}
	}

	/**
	 * Builds the new-folder prompt; CreateFolderDialogListener reads the text field and creates
	 * the folder under the path on pathButton.
	 */
	private void showNewFolderDialog() {
		EditText localEditText = new EditText(activity);
		localEditText.setHint(activity.getString(R.string.input_Folder_Name));
		localEditText.setText("");
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
		localBuilder.setTitle(activity.getString(R.string.create_Folder));
		localBuilder.setView(localEditText);
		localBuilder.setNegativeButton(activity.getString(R.string.OK), new CreateFolderDialogListener(this, localEditText));
		localBuilder.setNeutralButton(activity.getString(R.string.cancel), null);
		localBuilder.create().show();
	}
}
