/*
 * Handles a tap that asks for a new folder, but only while the activity's adapter has no checked
 * row (checkedPosition is -1). It builds an input panel that asks for a folder name, puts it in
 * the activity's dialog and shows it, with a cancel listener and a create listener.
 */
package molo.chathistory;

import android.view.View;
import android.widget.EditText;

import molo.appc.R;
import molo.gui.utils.CustomResponsePanel;

final class CreateFolderClickListener implements View.OnClickListener {
    final ChatMediaStoreFilesActivity activity;

    CreateFolderClickListener(ChatMediaStoreFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.adapter.checkedPosition == -1) {
            CustomResponsePanel panel = new CustomResponsePanel(activity.activity);
            // The panel's own input field goes to the create listener, so that listener works on
            // the same field the user types into.
            EditText inputField = panel.inputField;
            activity.dialog.setContentView(panel.showInputPanel(activity.getString(R.string.string_create_and_save), activity.getString(R.string.input_Folder_Name), activity.getString(R.string.cancel), new CreateFolderCancelListener(this), activity.getString(R.string.create), new CreateFolderClickListener2(this, inputField)));
            activity.dialog.show();
        }
    }
}
