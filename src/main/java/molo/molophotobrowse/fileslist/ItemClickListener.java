/*
 * Handles taps on list rows. While canTouch is false, taps are ignored. In multi-select mode a tap
 * moves the highlight and records the selected path, name and index. Otherwise a folder is opened,
 * a JPEG or PNG is shown in FilePhotoActivity, and any other file is returned to the caller as the
 * chosen path.
 */
package molo.molophotobrowse.fileslist;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

import molo.a.util.AppUtils;
import molo.appc.R;

final class ItemClickListener
        implements AdapterView.OnItemClickListener
{
    final FilesActivity activity;

    ItemClickListener(FilesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
    	if(!FilesActivity.canTouch){
    		Log.e("", "!canTouch");
    		return;
    	}

    	if(activity.multiSelectMode){
    		Log.e("", "ClickLong");
    		// The previous row loses its highlight before this row becomes the selection.
    		activity.selectedView.setBackgroundColor(activity.getResources().getColor(R.color.check_box));
    		activity.selectedView = view;
    		activity.selectedPath = (String)this.activity.fileList.get(position);
    		activity.selectedName = activity.fileNames[position];
    		FilesActivity.selectedPosition = position;
    		this.activity.selectedView.setBackgroundColor(activity.getResources().getColor(R.color.itemlongclick));	
    	}else {
    		// Folders are listed first, so an index below folderOffset is a folder: with 3
    		// folders, rows 0 to 2 open as folders.
    		if (position < FileLister.folderOffset){
    			Log.e("", "\u9078\u4e2d\u8cc7\u6599\u593e");
    			this.activity.currentPath=((String)this.activity.fileList.get(position));	  		
    			activity.handler.postDelayed(new FolderOpenRunnable(this, position), 50L);

    		}else{
    			String contentType = AppUtils.guessContentType((String)this.activity.fileList.get(position));

    			if(!(contentType.equals("image/jpeg")||(contentType.equals("image/png")))  ){
    				File file = new File((String)activity.fileList.get(position));
    				// Empty files, and files of 20 MiB (20971520 bytes) or more, are refused with
    				// a toast.
    				if (file.length() == 0)
    				{			    				
    					Toast.makeText(activity.activity,activity.getString(R.string.file_Can_Not_Null), Toast.LENGTH_SHORT).show();
    					return;
    				}    	
    				if(file.length() >= (1024*1024*20)){
    					Toast.makeText(activity.activity, activity.getString(R.string.file_Too_Big), Toast.LENGTH_SHORT).show();
    					return;
    				}

    				Intent resultIntent = new Intent();
    				resultIntent.putExtra("path", (String)activity.fileList.get(position));
    				activity.setResult(1, resultIntent);
    				activity.finish();

    			}else{				  				
    				Intent photoIntent = new Intent(this.activity.activity, FilePhotoActivity.class);
    				photoIntent.putExtra("path", (String)activity.fileList.get(position));
    				// Request code 1 is the one handled in FilesActivity.onActivityResult.
    				this.activity.startActivityForResult(photoIntent, 1);
    			}
    		}  	
    	}

    	// Clears the shared selection index after every tap that didn't return early.
    	FilesActivity.selectedPosition = -1;
    }
}
