/*
 * Screen that browses storage folders through FileLister and shows them with FilesAdapter. It runs
 * in a mode taken from the "Type" intent extra ("none", "Management", "save"), and a "saveFileURL"
 * extra switches it into saving a file into a chosen folder. It deletes, moves and copies files
 * and folders, posting progress and result messages through handler. The picked path goes back to
 * the caller through setResult. fileList and fileNames are parallel lists and are always replaced
 * together from one listing. Static fields such as selectedPosition, canTouch and type are shared
 * with the listener and runnable classes.
 */
package molo.molophotobrowse.fileslist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import molo.appc.R;
import molo.appc.moloActivity;

public class FilesActivity extends moloActivity{

	/**
	 * Index of the selected row, or -1 for none; every file operation and every refresh sets it
	 * back to -1.
	 */
	static int selectedPosition = -1;
	/**
	 * Available external storage in units of 1000 bytes; when storage isn't mounted, the -1 total
	 * divides to 0.
	 */
	static long freeSpace;
	/**
	 * While false, list taps are ignored and Back asks whether to cancel the save task;
	 * refreshFileList sets it true again.
	 */
	static boolean canTouch = true;

	FileLister fileLister;

	/**
	 * Full paths, folders first, kept index-aligned with fileNames.
	 */
	ArrayList fileList = new ArrayList();
	ProgressBar progressBar;
	ListView listView;
	FilesAdapter adapter;
	String[] fileNames;
	Handler handler = new Handler();
	boolean isBusy = false;
	boolean saveMode = false;
	boolean multiSelectMode = false;

	TextView emptyText;
	private TextView topButton;

	private RelativeLayout bottomLayout;
	Button pathButton, newFolderButton;
	private Button confirmButton, saveButtonTop;

	LinearLayout fileBar1;
	private Button deleteButton, cancelButton, copyButton, cropButton, newFolderBarButton, postButton;

	LinearLayout fileBar2;
	private Button renameButton, newFolderBarButton2;

	private LinearLayout fileBar3;
	private Button saveButton, saveNewFolderButton, saveCancelButton;
	LinearLayout progressLayout;
	private ProgressBar loadingBar;
	Thread workThread;

	FilesActivity activity;
	View selectedView;
	String selectedPath, selectedName, currentPath, rootPath, saveFileUrl;

	/**
	 * False when external storage isn't mounted; rootPath is then "/" and refreshFileList falls
	 * back to "/" instead of the storage path.
	 */
	boolean hasSdCard = true;
	int counter =0 ;
	/**
	 * Read from the "FileType" and "Type" intent extras, defaulting to "none"; they are static so
	 * the listeners and runnables can read the mode.
	 */
	static String fileType="none", type;

	AdapterView.OnItemLongClickListener itemLongClickListener = new FilesItemLongClickListener(this);
	View.OnClickListener clickListener = new FilesButtonClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	
	public static int getSelectedPosition(){
		return selectedPosition;
	}

	static void focusEditText(EditText editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	// Asks for the file name and shows the target folder before saving
	static void showSaveDialog(FilesActivity activity){
		EditText nameEdit = new EditText(activity);
		nameEdit.setHint(activity.getString(R.string.input_Want_Change_Name));
		String url = activity.saveFileUrl;
		// The base name is the text after the last '/', and images get ".jpg" appended, so a URL
		// ending in "/abc" proposes "abc.jpg".
		String fileName = url.substring(url.lastIndexOf('/') + 1, activity.saveFileUrl.length());
		if (fileType.equals("image"))
			fileName = fileName + ".jpg";
		nameEdit.setText(fileName);

		// Selecting from 0 to the dot highlights "abc" in "abc.jpg", so typing replaces the base
		// name and keeps the extension. Names with no dot, or with only a leading dot, get no
		// selection.
		int dotIndex = fileName.lastIndexOf('.');
		int length = fileName.length();
		if (dotIndex > 0 && dotIndex < length){
			Editable editable = nameEdit.getText();
			focusEditText(nameEdit);
			Selection.setSelection(editable, 0, dotIndex);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.save_pic));
		builder.setMessage(activity.getString(R.string.save_Path) + activity.pathButton.getText().toString());
		builder.setView(nameEdit);
		// The confirm action sits on the negative button; the neutral button has no listener and
		// only closes the dialog.
		builder.setNegativeButton(activity.getString(R.string.OK), new SaveNameConfirmListener(activity, nameEdit));
		builder.setNeutralButton(activity.getString(R.string.other_Path), null);
		builder.create().show();
	}

	/**
	 * Works depth-first: a directory's children are deleted before the directory itself. The first
	 * child that fails ends the walk with false and leaves the rest in place; a plain file is
	 * deleted directly.
	 */
	public final boolean deleteFile(File file){

		if (file.isDirectory())
		{
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++){
				boolean deleted = deleteFile(children[i]);
				if (!deleted)
					return false;
			}
		}
		selectedPosition = -1;
		return file.delete();
	}

	/**
	 * mkdir fails when the target already exists, and that is reported as a name clash before
	 * anything moves. Files are renamed across through moveFile and subfolders recurse; their
	 * results aren't checked. The final delete of the source only succeeds once the source is
	 * empty, so the return value reflects whether everything moved.
	 */
	public final boolean moveFolder(String sourcePath, String targetPath){
		File sourceDir = new File(sourcePath);
		File targetDir = new File(targetPath);

		if ((!sourceDir.exists()) || (!sourceDir.isDirectory()))
			return false;

		if(!targetDir.mkdir()){
			Toast.makeText(activity, this.getString(R.string.move_Fail_Folder_Name_Repeat), Toast.LENGTH_LONG).show();
			return false;
		}

		File destDir = new File(targetPath);
		if (!destDir.exists())
			destDir.mkdirs();

		File[] children = sourceDir.listFiles();
		for (File child : children){
			if (child.isFile()){
				moveFile(child.getAbsolutePath(),destDir.getAbsolutePath());
			}else if (child.isDirectory()){
				moveFolder(child.getAbsolutePath(), destDir.getAbsolutePath()+ File.separator + child.getName());
			}
		}
		selectedPosition = -1;
		return sourceDir.delete();
	}

	/**
	 * UI feedback is posted through handler rather than shown directly. A name already present in
	 * the target folder posts the repeat message and returns false at once, skipping the done
	 * message. A missing source returns false after the done message.
	 */
	public final boolean copyFile(String sourcePath, String targetDir,
			String targetName){

		handler.post(new CopyStartRunnable(this));

		boolean isCopySuccess = false;

		try{
			File sourceFile = new File(sourcePath);
			if (targetName == null)
				targetName = sourceFile.getName();

			File[] targetFiles = new File(targetDir).listFiles();
			int j = targetFiles.length;
			int i = 0;
			while (i < j){
				if (targetName.equals(targetFiles[i].getName())){
					handler.post(new TargetNameRepeatRunnable(this));
					return false;
				}
				i += 1;
			}
			if (sourceFile.exists()){

				InputStream inputStream = new FileInputStream(sourcePath);
				FileOutputStream outputStream = new FileOutputStream(targetDir + "/" + targetName);
				// Copies in 10240-byte chunks; read returns -1 at the end of the stream, which the
				// <= 0 test stops on.
				byte[] buffer = new byte[10240];
				while (true)
				{
					j = inputStream.read(buffer);
					if (j <= 0)
						break;
					outputStream.write(buffer, 0, j);
				}
				outputStream.flush();
				inputStream.close();
				outputStream.close();
				handler.post(new SaveSuccessToast(this));
				isCopySuccess = true;
			}    	

		}catch (Exception e)
		{
			// Any I/O failure, including a target folder that can't be listed, ends as false.
			isCopySuccess = false;
		}

		selectedPosition = -1;
		handler.post(new CopyDoneRunnable(this));
		return isCopySuccess;
	}

	/**
	 * Reloads the folder shown on pathButton and resets every selection mode, hiding all three
	 * action bars. If that folder can't be listed, the storage root or "/" is shown instead,
	 * depending on hasSdCard.
	 */
	public final void refreshFileList(){

		this.fileList = fileLister.listDirectory(pathButton.getText().toString());
		fileNames = fileLister.getFileNames();

		if (fileList != null)
			if (fileList.size() == 0 && emptyText.getVisibility() == View.INVISIBLE)
				emptyText.setVisibility(View.VISIBLE);
			else
				emptyText.setVisibility(View.INVISIBLE);
		else
			if(hasSdCard){
				fileList = this.fileLister.listDirectory("/storage/sdcard0");
			}else{
				fileList = this.fileLister.listDirectory("/");
			}

		adapter.setData(fileList, fileNames);
		// Scrolls to the old selection before selectedPosition is cleared below.
		listView.setSelection(selectedPosition);
		fileBar1.setVisibility(View.INVISIBLE);
		fileBar2.setVisibility(View.INVISIBLE);
		fileBar3.setVisibility(View.INVISIBLE);

		newFolderButton.setVisibility(View.VISIBLE);

		canTouch = true;
		multiSelectMode = false;
		selectedPosition = -1;
		saveMode = false;
		// Restores the normal background of the last highlighted row.
		if(selectedView != null)
			selectedView.setBackgroundColor(getResources().getColor(R.color.check_box));
	}

	/**
	 * Moves a single file by renaming it into targetDir under its own name. It returns false for a
	 * missing source, a directory, or a name already taken there.
	 */
	public final boolean moveFile(String sourcePath, String targetDir){

		File sourceFile = new File(sourcePath);
		File targetFile = new File(targetDir + "/"+ sourceFile.getName());

		if ((!sourceFile.exists())||(!sourceFile.isFile()))
			return false;

		if(targetFile.exists()){
			Toast.makeText(activity, this.getString(R.string.move_Fail_Folder_Name_Repeat), Toast.LENGTH_LONG).show();
			return false;
		}
		File destDir = new File(targetDir);
		if (!destDir.exists())
			destDir.mkdirs();

		selectedPosition = -1;
		return sourceFile.renameTo(new File(targetDir + File.separator+ sourceFile.getName()));
	}

	/**
	 * Refuses a target that is the source or lies inside it before creating the target;
	 * subfolders recurse and also post their own start and done messages.
	 */
	public final boolean copyFolder(String sourcePath, String targetPath){

		handler.post(new CopyFolderStartRunnable(this));
		boolean isCopySuccess = false;

		try{
			// Same source and target, or a target inside the source, would copy the folder into
			// itself, so it is rejected.
			if(sourcePath.equals(targetPath) || targetPath.startsWith(
					sourcePath.endsWith(File.separator) ? sourcePath : sourcePath + File.separator)){
				// For example, source "/a/b" rejects target "/a/b/c" but accepts "/a/bc", since
				// the prefix being tested ends with the separator.
				handler.post(new CopyFolderNameRepeatRunnable(this));
				return false;		
			}

			new File(targetPath).mkdirs();

			String[] names = new File(sourcePath).list();

			byte[] buffer = new byte[5120];

			// Child paths are built with or without a separator depending on how sourcePath ends,
			// so "/a/" and "/a" both give "/a/x".
			for (int i = 0; i < names.length; i++) {
				File file1;
				if (sourcePath.endsWith(File.separator)) {
					file1 = new File(sourcePath + names[i]);
				} else {
					file1 = new File(sourcePath + File.separator + names[i]);
				}

				if (file1.isFile())
				{
					FileInputStream inputStream = new FileInputStream(file1);
					FileOutputStream outputStream = new FileOutputStream(targetPath + "/" + file1.getName().toString());

					int j;
					while ((j = inputStream.read(buffer)) != -1)
					{
						outputStream.write(buffer, 0, j);
					}

					outputStream.flush();
					outputStream.close();
					inputStream.close();
				}
				if (file1.isDirectory()) {
					// Nested folders recurse and each posts its own start and done messages; their
					// results don't change this call's outcome.
					copyFolder(sourcePath + "/" + names[i], targetPath+ "/" + names[i]);
				}
			}
			// Success here means the loop finished without an exception.
			isCopySuccess = true;
		}
		catch (Exception e) {
			isCopySuccess = false;
		}
		selectedPosition = -1;
		handler.post(new CopyFolderDoneRunnable(this));
		return isCopySuccess;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is the photo viewer started by the item click handler. Its result code 1
		// is passed on to this activity's caller with the same data, and the browser closes.
		if (requestCode != 1)
			super.onActivityResult(requestCode, resultCode, data);
		else if (resultCode == 1)
		{
			activity.setResult(1, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.files_activity);
		activity = this;

		type = getIntent().getStringExtra("Type");
		fileType = getIntent().getStringExtra("FileType");

		if(type == null) 
			type = "none"; 

		if(fileType == null)
			fileType= "none";

		emptyText = ((TextView)findViewById(R.id.Filestext4));
		progressBar = ((ProgressBar)findViewById(R.id.FilesPB));
		listView = ((ListView)findViewById(R.id.FilesListView));
		pathButton = ((Button)findViewById(R.id.Filestext2));
		newFolderButton = ((Button)findViewById(R.id.Filestext3));
		confirmButton = ((Button)findViewById(R.id.Filestext5));
		saveButtonTop = ((Button)findViewById(R.id.Filestext6));
		topButton = ((TextView)findViewById(R.id.topbutton));

		pathButton.setOnClickListener(clickListener);
		topButton.setOnClickListener(clickListener);

		// Management mode relabels the new-folder button; InitListRunnable also enables long-press
		// only in this mode.
		if(type.equals("Management")){
			newFolderButton.setText(getString(R.string.add_Folder));
		}
		newFolderButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		bottomLayout = ((RelativeLayout)findViewById(R.id.fl_bottom));

		// Mode "none" has no bottom bar and keeps the top button; every other mode hides the top
		// button.
		if(type.equals("none")){
			bottomLayout.setVisibility(View.GONE);
		}else{
			topButton.setVisibility(View.GONE);
		}

		if(type.equals("save")){
			pathButton.setVisibility(View.GONE);
			saveButtonTop.setVisibility(View.VISIBLE);
		}

		adapter = new FilesAdapter(activity);
		fileBar1 = (LinearLayout)findViewById(R.id.fileBar1);
		fileBar2 = (LinearLayout)findViewById(R.id.fileBar2);
		fileBar3 = (LinearLayout)findViewById(R.id.fileBar3);

		deleteButton = (Button)findViewById(R.id.bar_delete);
		cancelButton = (Button)findViewById(R.id.bar_cancel);
		copyButton = (Button)findViewById(R.id.bar_copy);
		cropButton = (Button)findViewById(R.id.bar_crop);
		newFolderBarButton = (Button)findViewById(R.id.bar_newfolder1);
		newFolderBarButton2 = (Button)findViewById(R.id.bar_newfolder2);
		postButton = (Button)findViewById(R.id.bar_post);
		renameButton = (Button)findViewById(R.id.bar_rename);
		saveButton = (Button)findViewById(R.id.bar_save);
		saveNewFolderButton = (Button)findViewById(R.id.bar_save_newfolder);
		saveCancelButton = (Button)findViewById(R.id.bar_save_cencal);

		progressLayout = (LinearLayout)findViewById(R.id.pro_layout);
		loadingBar = (ProgressBar)findViewById(R.id.pro_Bar);
		loadingBar.setMax(100);

		deleteButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		copyButton.setOnClickListener(clickListener);
		cropButton.setOnClickListener(clickListener);
		newFolderBarButton.setOnClickListener(clickListener);
		newFolderBarButton2.setOnClickListener(clickListener);
		postButton.setOnClickListener(clickListener);
		renameButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		saveNewFolderButton.setOnClickListener(clickListener);
		saveCancelButton.setOnClickListener(clickListener);

		long total;
		// Free space is block size times available blocks: 4096-byte blocks with 250000 free give
		// 1024000000 bytes, stored as 1024000.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File externalStorageDirectory = Environment.getExternalStorageDirectory();	
			StatFs statFs = new StatFs(externalStorageDirectory.getPath());
			long blockSize = statFs.getBlockSize();
			long avail = statFs.getAvailableBlocks();
			total = blockSize * avail;
		}else{
			total = -1L;
		}
		freeSpace = total / 1000L;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File externalStorageDirectory = Environment.getExternalStorageDirectory();
			rootPath = externalStorageDirectory.getPath();
		}
		else
		{
			rootPath = "/";
			this.hasSdCard = false;
		}

		pathButton.setText(rootPath);
		saveFileUrl = getIntent().getStringExtra("saveFileURL");

		// A save URL with mounted storage enters save mode. The "savePath" extra is appended
		// directly to the storage path, so it needs its own leading separator, and mkdir creates
		// only that last folder level.
		if((saveFileUrl != null) && hasSdCard){

			String path = getIntent().getStringExtra("savePath");

			if(path == null)
				path = rootPath;
			else
				path = Environment.getExternalStorageDirectory().getPath()+path;

			saveMode = true;
			rootPath = path;
			pathButton.setText(rootPath);
			File f = new File(rootPath);
			if(!f.exists())
				f.mkdir();

			confirmButton.setVisibility(View.VISIBLE);
			fileBar2.setVisibility(View.INVISIBLE);
			fileBar3.setVisibility(View.INVISIBLE);

		}else if((saveFileUrl != null) && (hasSdCard == false)){
			Toast.makeText(this, this.getString(R.string.not_found_Save_Space),
					Toast.LENGTH_LONG).show();
		}

		// The first listing runs 300 ms later in InitListRunnable, which also creates fileLister,
		// so nothing that uses fileLister may run before it.
		handler.postDelayed(new InitListRunnable(this, rootPath),300L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{            
		  // Only the first Back event of a held key is handled. A running save asks for
		  // confirmation, multi-select is left through a refresh, and a subfolder steps up to its
		  // parent. At rootPath the activity reports result 99 with an empty path and closes
		  // through the default handling.
		  if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)){
        	
        	 if(!canTouch){
        		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.save_Mission));
					builder.setMessage(getString(R.string.ask_Cancel_Save_Mission));
					builder.setNegativeButton(getString(R.string.OK), 
						new CancelSaveListener(this));
					builder.setNeutralButton(getString(R.string.cancel), null);
	    			builder.create().show();
        	 }
            
            else if (multiSelectMode){
            	refreshFileList();
            }else{    
            	String str = this.rootPath;
            	if (!str.equals(this.pathButton.getText().toString()))
            	{
            		// The parent is listed straight away, keeping fileList, fileNames and
            		// pathButton in step.
            		str = new File(pathButton.getText().toString()).getParent();
            		fileBar1.setVisibility(View.INVISIBLE);
            		this.fileList = this.fileLister.listDirectory(str);
            		this.currentPath = str;           		
            		if ((this.fileList.size() == 0) && (this.emptyText.getVisibility() == View.INVISIBLE))
            			this.emptyText.setVisibility(View.VISIBLE);
            		else
            			this.emptyText.setVisibility(View.INVISIBLE);
            		            		
            		this.pathButton.setText(str);
            		this.fileNames = this.fileLister.getFileNames();
            		this.adapter.setData(fileList, fileNames);
            		
            		multiSelectMode = false;
            		selectedPosition = -1;
            	}	            	
            	else {
            		 if(rootPath.equals(pathButton.getText().toString())){
            		        Intent resultIntent = new Intent();
            		        resultIntent.putExtra("path", "");
            			    setResult(99, resultIntent);
            			  }else{
            				  Intent resultIntent = new Intent();
              		          resultIntent.putExtra("path", "");
              			      setResult(1, resultIntent);  
            			  }

            		return super.onKeyDown(keyCode, event);
            	}           	
            }            
        }
		// Every other key, and each Back press handled above, returns false without reaching
		// super, so the default action doesn't run.
		return false;
	}
}
