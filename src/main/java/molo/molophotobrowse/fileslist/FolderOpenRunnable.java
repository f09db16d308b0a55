/*
 * Opens the folder at a tapped row; the item click handler runs it after a short delay. It updates
 * the path label, the listing, the empty-state text and the adapter.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;

final class FolderOpenRunnable implements Runnable{
    final ItemClickListener outer;
    final int position;

    FolderOpenRunnable(ItemClickListener listener, int position)
    {
        this.outer = listener;
        this.position = position;
    }

    @Override
    public final void run()
    {
    	// The path is read before fileList is replaced, since position indexes the old listing.
    	outer.activity.pathButton.setText((CharSequence)outer.activity.fileList.get(this.position));
		outer.activity.fileList = outer.activity.fileLister.listDirectory((String)outer.activity.fileList.get(this.position));
		
		if ((outer.activity.fileList.size() == 0) && (outer.activity.emptyText.getVisibility() == View.INVISIBLE)){
			outer.activity.emptyText.setVisibility(View.VISIBLE);
		}
		else
			outer.activity.emptyText.setVisibility(View.INVISIBLE);
		
		outer.activity.fileNames = outer.activity.fileLister.getFileNames();
		outer.activity.adapter.setData(outer.activity.fileList, outer.activity.fileNames);
    }
}
