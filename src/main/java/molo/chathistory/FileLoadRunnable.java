/*
 * Lists a directory into the activity's shared fields and then redraws its list. A new FileLister
 * fills paths and displayNames, currentPath is set to the listed path, and the adapter gets both
 * lists before it is set on the list view. A null listing shows a long error toast that ends with
 * the path, and the empty-folder view is left as it was.
 */
package molo.chathistory;

import android.view.View;
import android.widget.Toast;

import molo.appc.R;
import molo.molophotobrowse.fileslist.FileLister;

final class FileLoadRunnable implements Runnable {
    final ChatMediaStoreFilesActivity activity;
    final String path;

    FileLoadRunnable(ChatMediaStoreFilesActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        this.activity.fileListProvider = new FileLister();
        this.activity.paths = this.activity.fileListProvider.listDirectory(path);
        this.activity.displayNames = this.activity.fileListProvider.getFileNames();
        // The current path is set to the directory that was listed.
        this.activity.currentPath = path;
        // The empty-folder view defaults to GONE and becomes VISIBLE only when the listing is
        // empty and the view is INVISIBLE. For example, an empty listing with the view INVISIBLE
        // shows it, while an empty listing with the view already GONE keeps it GONE.
        int visibility = View.GONE;
        if (this.activity.paths == null) {
            Toast.makeText(this.activity, this.activity.getString(R.string.path_Error) + path, Toast.LENGTH_LONG).show();
        } else {
            if (this.activity.paths.size() == 0 && this.activity.noFolderView.getVisibility() == View.INVISIBLE) {
                visibility = View.VISIBLE;
            }
            this.activity.noFolderView.setVisibility(visibility);
        }
        // This also runs after a null listing, so the adapter then gets null lists.
        this.activity.adapter.setItems(this.activity.paths, this.activity.displayNames);
        this.activity.fileListView.setAdapter(this.activity.adapter);
    }
}
