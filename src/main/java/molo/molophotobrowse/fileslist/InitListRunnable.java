/*
 * Builds the first listing once onCreate has set up the views. It creates the activity's
 * FileLister, lists the start path, wires the adapter and click listeners to the list view, and
 * then hides the progress bar.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;
import android.widget.Toast;

import molo.appc.R;

final class InitListRunnable implements Runnable
{
    final FilesActivity activity;
    final String path;

    InitListRunnable(FilesActivity activity,String path)
    {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run(){
    	activity.fileLister = new FileLister();
    	activity.fileList = this.activity.fileLister.listDirectory(this.path);
    	activity.fileNames = this.activity.fileLister.getFileNames();
    	// A path that can't be listed shows the path error with the failing path appended.
    	if (activity.fileList == null)
    		Toast.makeText(this.activity, this.activity.getString(R.string.path_Error) + path, Toast.LENGTH_LONG).show();
    	else if ( (this.activity.fileList.size() == 0) && (this.activity.emptyText.getVisibility() == View.INVISIBLE) )
    		activity.emptyText.setVisibility(View.VISIBLE);    				
    	else
    		activity.emptyText.setVisibility(View.INVISIBLE);       		
    	
    	this.activity.adapter.setData(this.activity.fileList, this.activity.fileNames);
    	this.activity.listView.setAdapter(this.activity.adapter);
    	// The adapter also serves as the list's scroll listener.
    	this.activity.listView.setOnScrollListener(this.activity.adapter);
    	this.activity.listView.setOnItemClickListener(this.activity.itemClickListener);
    	// Long-press handling is attached only in Management mode.
    	if(FilesActivity.type.equals("Management"))
    		this.activity.listView.setOnItemLongClickListener(this.activity.itemLongClickListener);
    	this.activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
