/*
 * Confirm handler for the save-as dialog that copies activity.pendingFile into dirPath under the
 * name typed into nameInput. Success shows a short toast; any exception from the copy is only
 * printed, so the user sees no message on failure. pendingFile must be set on the activity before
 * the dialog is confirmed.
 */
package molo.chathistory;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import molo.appc.R;
import molo.util.FileUtils2;

final class SaveFileDialogListener implements DialogInterface.OnClickListener {
    final ChatHistoryActivity activity;
    final String dirPath;
    final EditText nameInput;

    SaveFileDialogListener(ChatHistoryActivity activity, String dirPath, EditText nameInput) {
        this.activity = activity;
        this.dirPath = dirPath;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File file = new File(dirPath + "/" + nameInput.getText().toString());

        try {
            FileUtils2.copyFile(activity.pendingFile, file);
            Toast.makeText(activity.instance, activity.getString(R.string.save_As_Success), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
