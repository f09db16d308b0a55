/*
 * Lets the user browse folders on external storage, or from "/" when no SD card is mounted, and
 * pick one folder as a save target. The first listing is loaded 300 ms after creation by a
 * FileLoadRunnable. Later listings come from refreshFileList and from back-key navigation, and
 * both send paths and displayNames to the shared ChatMediaStoreAdapter. The adapter's
 * checkedPosition and checkedPath record the chosen folder. Back moves up one level until the root
 * is reached, then either finishes or asks before discarding a pending choice.
 */
package molo.chathistory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.gui.utils.ConfirmPanel;
import molo.molophotobrowse.fileslist.FileLister;

//聊天媒體存檔
public class ChatMediaStoreFilesActivity extends moloActivity {
	public ListView fileListView;
	private Button saveButton, cancelButton, addFolderButton;
	private TextView selectInfoView, folderNameView;
	private LinearLayout selectBar;
	ChatMediaStoreFilesActivity activity;

	FrameLayout rootView;
	Dialog dialog;
	public String selectedFile;
	ChatMediaStoreAdapter adapter;
	FileLister fileListProvider;
	/**
	 * Full paths of the current listing, index-aligned with displayNames.
	 */
	ArrayList paths = new ArrayList<String>();
	String[] displayNames;
	String currentPath;
	String rootPath;
	/**
	 * Static, so the value survives across instances; it is reset to -1 after each listing is
	 * applied.
	 */
	static int selectedIndex = -1;
	/**
	 * Free space in units of 1000 bytes, or 0 when no card is mounted.
	 */
	static long availableKb;
	TextView noFolderView;
	/**
	 * Static flag, set again to true each time refreshFileList runs.
	 */
	static boolean initialized = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		rootView = (FrameLayout) activity.getLayoutInflater().inflate(
				R.layout.files_activity2, null);
		
		folderNameView = (TextView) rootView.findViewById(R.id.tv_folderName);
		noFolderView = (TextView) rootView.findViewById(R.id.tv_noFolder);//沒有任何資料夾文字
		addFolderButton=(Button) rootView.findViewById(R.id.btn_addfoloder);
		selectInfoView=(TextView) rootView.findViewById(R.id.tv_selectinfo);
		selectBar=(LinearLayout) rootView.findViewById(R.id.ll_seleted);
		saveButton=(Button) rootView.findViewById(R.id.btn_changesave);
		cancelButton=(Button) rootView.findViewById(R.id.btn_cancel_select);
		// Looks up the same view as the earlier lookup, so the field holds the same button either
		// way.
		addFolderButton=(Button) rootView.findViewById(R.id.btn_addfoloder);
		fileListView = (ListView) rootView.findViewById(R.id.lv_files);
		dialog = new Dialog(activity, R.style.dialog);
		adapter = new ChatMediaStoreAdapter(activity);

		// The adapter also serves as the list's scroll listener.
		fileListView.setOnScrollListener(adapter);
		fileListView.setOnItemClickListener(itemClickListener);
		addFolderButton.setOnClickListener(addFolderClickListener);
		saveButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		TextView titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
		titleTextView.setText(OfflineService.instance.getString(R.string.string_title_change));
		File mounPath;
		StatFs statFs;
		// Free bytes are block size times available blocks, computed as a long, or -1 when no card
		// is mounted. For example, 4096-byte blocks times 250000 free blocks gives 1024000000
		// bytes.
		long capaciity = StorageUtil.isSdcardMounted() ? (long) (statFs = new StatFs((mounPath = Environment.getExternalStorageDirectory()).getPath())).getBlockSize() * statFs.getAvailableBlocks() : -1;
		// Integer division turns the -1 from the unmounted case into 0. In the example, the result
		// is 1024000 units of 1000 bytes.
		availableKb = capaciity / 1000;		
		if (StorageUtil.isSdcardMounted())
			this.rootPath = Environment.getExternalStorageDirectory().getPath();
		else {
			this.rootPath = "/";
			// With the root at "/", refreshFileList falls back to "/" instead of the SD card path
			// when a listing returns null.
			this.rootIsSdcard = false;
		}
		// The listing is posted with a delay rather than done inline, so setView below runs before
		// it.
		handler.postDelayed(new FileLoadRunnable(this,rootPath), 300);
		setView(rootView);
	}

	Handler handler = new Handler();

	boolean pendingSave = false;
	boolean rootIsSdcard = true;

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is the Android back key; repeats from a held key are ignored.
		if ((paramInt == 4)  && paramKeyEvent.getRepeatCount() == 0)
		{
			// Below the root, back lists the parent folder in place and keeps the activity open.
			if (!rootPath.equals(currentPath)) {
				String parentDir = new File(currentPath).getParent();
				this.paths = this.fileListProvider.listDirectory(parentDir);
				currentPath = parentDir;
				if (paths.size() == 0) {
					noFolderView.setVisibility(View.VISIBLE);		
				}else {
					noFolderView.setVisibility(View.INVISIBLE);	
				}
				displayNames = fileListProvider.getFileNames();
				adapter.setItems(paths, displayNames);
				this.fileListView.setAdapter(this.adapter);
				// Scrolls back to the checked folder if the new listing still has it at the
				// checked index.
				restoreSelection();
				selectedIndex = -1;
				return false;
			}
	
			// At the root with nothing checked, back simply closes the screen.
			if (adapter.checkedPosition == -1) {
				finish();
				return false;
			}
			
			// Something is checked, so a confirm panel decides between staying and discarding the
			// choice.
			final ConfirmPanel confirmDialog = new ConfirmPanel(activity, OfflineService.instance.getString(R.string.cancel),
					new ChatMediaCancelConfirmListener(this), OfflineService
							.instance.getString(R.string.confirm),
					new ChatMediaDiscardListener(this));
			dialog.setContentView(confirmDialog.getPanel());
			confirmDialog.setMessageText(OfflineService.instance.getString(
					R.string.string_nosaveinfo));
			dialog.show();
			return false;
		}
		// Every path returns false, including the back-key branches.
		return false;

	}
	
	public final void refreshFileList(){
		 
		// Lists currentPath again, for example after a folder has been created.
		this.paths = fileListProvider.listDirectory(this.currentPath);
		if(paths !=null){
			if(paths.size()==0 ){
				this.noFolderView.setVisibility(View.VISIBLE);
			}else{
				this.noFolderView.setVisibility(View.INVISIBLE);
			}
		}else{
			// A null listing falls back to a fixed root, chosen by whether the SD card was mounted
			// at creation.
			if (rootIsSdcard)
				this.paths = fileListProvider.listDirectory("/storage/sdcard0");
			else
				this.paths = fileListProvider.listDirectory("/");
			}
			this.displayNames = fileListProvider.getFileNames();
			adapter.setItems(paths, displayNames);
			// Scrolls to selectedIndex before it is reset to -1 below.
			this.fileListView.setSelection(selectedIndex);
		initialized = true;
		selectedIndex = -1;

	}

	public final void updateSelection(int selectedNum,int position){
		// Count 0 shows the save bar and enables save; count 1 shows the info text and disables
		// save. Any other count leaves the views unchanged.
		switch(selectedNum){
		case 0:
			selectInfoView.setVisibility(View.INVISIBLE);
			selectBar.setVisibility(View.VISIBLE);
			saveButton.setEnabled(true);
			addFolderButton.setBackgroundResource(R.drawable.btn_added_no);
			break;
		case 1:
			selectInfoView.setVisibility(View.VISIBLE);
			selectBar.setVisibility(View.GONE);
			saveButton.setEnabled(false);
			addFolderButton.setBackgroundResource(R.drawable.btn_added);
			break;
	
		}
		// Position -1 changes only the bar; any other index must be valid in both displayNames and
		// paths.
		if(position !=-1){
			folderNameView.setText(this.displayNames[position]);
			this.selectedFile=(String) paths.get(position);
			Log.e("目前勾選的位置",this.selectedFile);
		}
	}
	
	public final void restoreSelection(){
		// The checked index is trusted only when it lies inside the current listing and still
		// points to the same path. Otherwise the list position is left alone.
		if (	(adapter.checkedPosition == -1)|| activity.paths.size() <= adapter.checkedPosition 
				|| !adapter.checkedPath.equals(activity.paths.get(adapter.checkedPosition)) )
			return;
		activity.fileListView.setSelection(adapter.checkedPosition);
	}
	
	View.OnClickListener saveClickListener = new ChatMediaSaveClickListener(	
			this);
	View.OnClickListener cancelClickListener =new ChatMediaCancelClickListener(
			this);

	View.OnClickListener addFolderClickListener = new CreateFolderClickListener(
			this);
	AdapterView.OnItemClickListener itemClickListener = new ChatMediaItemClickListener(
			this);

	
}
