/*
 * Full-screen pager for browsing photos and toggling their selection. onCreate reads three values
 * from the intent: the start position, an album index or PhotoActivity.selectedMode for the
 * selected-photos view, and the selected path list. It then asks MediaManager to load albums, and
 * onAlbumsLoaded builds the PhotoPagerAdapter and moves the pager to the start position. Paths
 * collected in removedItems leave selectedPaths only on back, when the list and the current
 * position are returned to the caller.
 */
package molo.molophotobrowse.photo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.media.MediaManager;
import gs.molo.moloapp.controller.media.listener.AlbumLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.gui.dialog.DialogHelper;
import molo.gui.utils.listener.DialogDismissListener;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public class MyViewPagerActivity extends moloActivity implements
AlbumLoadListener, DialogDismissListener {

	private Button sendButton;
	public MyViewPager viewPager;
	public MyViewPagerActivity self;
	private ImageView checkboxView;
	private TextView selectNumberView;
	private FrameLayout selectLayout;
	private PhotoPagerAdapter adapter;
	private TextView albumNumberView;
	ArrayList selectedPaths;
	public ArrayList albums;
	public Dialog dialog;
	private MediaManager mediaManager;
	public DialogHelper dialogHelper;
	/**
	 * Holds either an album index into albums or PhotoActivity.selectedMode; in the second case
	 * the pager pages through selectedPaths instead of one album.
	 */
	public int recordNowAlbum = -3;
	int lastPosition = -1;
	public int position = -1;
	public AlbumInfo album = null;
	/**
	 * Maps a selected path to its MediaInfo, filled from every album's selectedIndexes in selected
	 * mode.
	 */
	public HashMap mediaByPath;
	public ArrayList removedItems;

	ViewPager.OnPageChangeListener pageListener = new ViewPagerPageListener(this);
	View.OnClickListener sendClickListener = new SendButtonClickListener(this);

	public final void removeDeselectedItems() {
		for (int index = 0; index < removedItems.size(); index++) {
			selectedPaths.remove(removedItems.get(index));
		}
	}
	
	/**
	 * In selected mode the position indexes selectedPaths and the MediaInfo is found through
	 * mediaByPath; otherwise it indexes the current album's items. Only albumType 1 updates the
	 * checkbox image.
	 */
	public final void updateCheckbox(int position) {
		if (PhotoListActivity.albumType == 1) {
			if (recordNowAlbum == PhotoActivity.selectedMode) {
				if (((MediaInfo) mediaByPath.get(selectedPaths.get(position))).selected) {
					checkboxView.setImageResource(R.drawable.imagedetail_top_select_btn_down);
				} else {
					checkboxView.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
				}
			} else if (((MediaInfo) album.items.get(position)).selected) {
				checkboxView.setImageResource(R.drawable.imagedetail_top_select_btn_down);
			} else {
				checkboxView.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
			}
		}
	}
	
	@Override
	public final void onAlbumsLoaded(ArrayList list) {

		albums = list;

		if (recordNowAlbum == PhotoActivity.selectedMode) {

			for (int index = 0; index < albums.size(); index++) {
				for (int index1 = 0; index1 < ((AlbumInfo) albums.get(index)).selectedIndexes.size(); index1++) {
					// For each album, each selected index is turned into its MediaInfo and keyed
					// by that item's path.
					mediaByPath.put(((MediaInfo) ((AlbumInfo) albums.get(index)).items.get((Integer) ((AlbumInfo) albums.get(index)).selectedIndexes.get(index1))).path, ((AlbumInfo) albums.get(index)).items.get((Integer) ((AlbumInfo) albums.get(index)).selectedIndexes.get(index1)));
				}
			}

			adapter = new PhotoPagerAdapter(this, removedItems, selectedPaths);

		} else {

			// album must be set here because updateCounter and updateCheckbox below read it
			// outside selected mode.
			album = (AlbumInfo) albums.get(recordNowAlbum);

			adapter = new PhotoPagerAdapter(this, album, selectedPaths);

		}

        updateCounter(position);
		updateCheckbox(position);

		if (recordNowAlbum == 1) {

			selectLayout.setVisibility(View.VISIBLE);
			updateCounter(position);

		}

		viewPager.setOnPageChangeListener(pageListener);
		viewPager.setAdapter(adapter);
		// setCurrentItem must follow setAdapter, since without an adapter the pager has no pages
		// to move to.
		viewPager.setCurrentItem(position);
		adapter.notifyDataSetChanged();

	}

	
    /**
     * The badge shows the selection count net of pending removals; for example, 5 selected with 2
     * in removedItems shows 3. The page label is one-based, so position 2 of a 12-item album reads
     * " 3/12 ".
     */
    public final void updateCounter(int position) {
		
		if (selectedPaths.size() == 0 || PhotoListActivity.albumType == 0) {
			selectLayout.setVisibility(View.INVISIBLE);
		} else {
			selectLayout.setVisibility(View.VISIBLE);
			selectNumberView.setText("" + (selectedPaths.size() - removedItems.size()));
		}

		if (recordNowAlbum == PhotoActivity.selectedMode) {
			albumNumberView.setText(" " + (position + 1) + "/" + selectedPaths.size() + " ");
		} else {
			albumNumberView.setText(" " + (position + 1) + "/" + album.count + " ");
		}

	}

	
	public void dialogDissmiss() {
		dialog.dismiss();
	}

	public void onBackPressed() {
		// Albums are released and pending removals applied. The list and current position are then
		// returned with result code 0, and PhotoActivity's onActivityResult reads both extras.
		MediaManager.releaseAlbums(albums);
		removeDeselectedItems();
		Intent intent = self.getIntent();
		intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", selectedPaths);
		intent.putExtra("PrePosition", position);
		self.setResult(0, intent);

		super.onBackPressed();
	}
	
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		try {
			
			// hardware acceleration
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(0x1000000, 0x1000000);
			}
			
		} catch (Exception exception) {
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zoom_image);
		self = this;
		dialogHelper = new DialogHelper(this);
		albumNumberView = (TextView) findViewById(R.id.tv_albumNumber);
		selectNumberView = (TextView) findViewById(R.id.tv_selectNumber);
		selectLayout = (FrameLayout) findViewById(R.id.fl_selectLayout);
		viewPager = (MyViewPager) findViewById(R.id.vp_myViewPager);
		sendButton = (Button) findViewById(R.id.btn_send);
		checkboxView = (ImageView) findViewById(R.id.iv_checkbox);
		sendButton.setOnClickListener(sendClickListener);
		Bundle extras = getIntent().getExtras();
		position = extras.getInt("position", 0);
		recordNowAlbum = extras.getInt("RecordNowAlbum");
		selectedPaths = extras.getStringArrayList("MEDIA_SELECT_PATH_LIST");

		dialog = new Dialog(this, R.style.dialog);
		mediaByPath = new HashMap();
		removedItems = new ArrayList();
		
		mediaManager = OfflineService.serviceLocator.getAppModel().getMediaManager();
		// The loaded albums arrive through onAlbumsLoaded, which this screen receives only while
		// registered between onResume and onPause.
		MediaManager.loadAlbums();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		mediaManager.unregisterCallback(this);
	}

	protected void onResume() {
		super.onResume();
		mediaManager.registerCallback((Callback) this);
	}
}
