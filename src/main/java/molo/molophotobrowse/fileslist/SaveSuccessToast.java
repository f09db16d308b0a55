/*
 * Runnable posted through the activity's handler after a successful file copy; it shows a long
 * toast with the save-success message.
 */
package molo.molophotobrowse.fileslist;

import android.widget.Toast;

import molo.appc.R;

final class SaveSuccessToast implements Runnable{
    final FilesActivity activity;

    SaveSuccessToast(FilesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Toast.makeText(this.activity, this.activity.getString(R.string.file_Save_Success), Toast.LENGTH_LONG).show();
    }
}
