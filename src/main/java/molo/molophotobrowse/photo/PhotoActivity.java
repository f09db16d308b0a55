/*
 * Grid screen for one album's photos, or for the photos already selected across albums when
 * currentIndex equals selectedMode. onCreate reads the selection and album index from the intent
 * and starts album loading. onAlbumsLoaded then picks PhotoGridAdapter or SelectedPhotoAdapter and
 * sets the title and tab buttons to match. albumIndexBackup remembers the last album shown, so
 * back from the selected view returns to that album instead of leaving. Results from the pager
 * under request code 1 replace selectedPaths and either refresh this grid or, with result code 1,
 * pass the selection up and finish.
 */
package molo.molophotobrowse.photo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class PhotoActivity extends moloActivity implements AlbumLoadListener, DialogDismissListener {

	Button selectedButton;
	Button albumButton;
	public Handler handler;
	TextView titleView;
	GridView gridView;
	public AlbumInfo album;
	public int currentIndex = -1;
	public Dialog dialog;
	public DialogHelper dialogHelper;
	private TextView cancelView;
	public int previousPosition;
	private PhotoActivity self;
	public ArrayList albums;
	/**
	 * Sentinel value that currentIndex and the pager's RecordNowAlbum take for the selected-photos
	 * view, in place of an album index.
	 */
	public static int selectedMode = -2;
	private FrameLayout sendLayout;
	private TextView selectCountView;
	private FrameLayout selectLayout;
	LinearLayout emptyLayout;
	SelectedPhotoAdapter selectedAdapter;
	public static int lastMode;
	public ArrayList selectedPaths;
	public HashMap mediaByPath;
	private PhotoGridAdapter albumAdapter;
	public MediaManager mediaManager;
	private RelativeLayout bottomLayout;
	private Button sendButton;
	/**
	 * Stays -1 until an album has been shown; navigateBack uses it to tell whether the selected
	 * view was reached from an album.
	 */
	private int albumIndexBackup = -1;
	View.OnClickListener clickListener = new PhotoActivityClickListener(this);

	/**
	 * Adds or overwrites one entry per selected index in every album and removes nothing, so paths
	 * deselected earlier can stay in the map.
	 */
	final HashMap buildPathMap() {

		for (int index = 0; index < albums.size(); index++) {
			for (int index1 = 0; index1 < ((AlbumInfo) albums.get(index)).selectedIndexes.size(); index1++) {
				mediaByPath.put(((MediaInfo) ((AlbumInfo) albums.get(index)).items.get((Integer) ((AlbumInfo) albums.get(index)).selectedIndexes.get(index1))).path, ((AlbumInfo) albums.get(index)).items.get((Integer) ((AlbumInfo) albums.get(index)).selectedIndexes.get(index1)));
			}
		}
		return mediaByPath;

	}

	public final void updateSelectedCount() {

    	// The count badge is hidden when nothing is selected and for albumType 0 or 2; for
    	// example, albumType 1 with 4 paths shows 4.
    	if (selectedPaths.size() == 0 || PhotoListActivity.albumType == 0 || PhotoListActivity.albumType == 2) {

    		selectLayout.setVisibility(View.INVISIBLE);

        } else {

        	selectLayout.setVisibility(View.VISIBLE);
            selectCountView.setText(selectedPaths.size() + "");

        }

    }

	@Override
	public final void onAlbumsLoaded(ArrayList albums) {

		this.albums = albums;

		// Built on every load, so the selected view has an adapter even when an album was shown
		// first.
		selectedAdapter = new SelectedPhotoAdapter(this);

        if (currentIndex == selectedMode) {

        	titleView.setText(OfflineService.instance.getString(R.string.selected_img));
        	selectedButton.setEnabled(false);
        	albumButton.setBackgroundResource(R.drawable.btn_down_bar_album_back_down);
        	albumButton.setTextColor(getResources().getColor(R.color.friend_status_color));
        	selectedButton.setBackgroundResource(R.drawable.btn_down_bar_select_back_down);
        	selectedButton.setTextColor(getResources().getColor(R.color.tab_back_color));
        	gridView.setVisibility(View.VISIBLE);
        	buildPathMap();
        	gridView.setAdapter(selectedAdapter);
        	updateSelectedCount();

            if (selectedPaths.size() == 0) {

                gridView.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }

        } else {

        	// Recorded before switching so that navigateBack can restore this album after the
        	// selected view.
        	albumIndexBackup = currentIndex;
            album = (AlbumInfo) this.albums.get(currentIndex);
            albumAdapter = new PhotoGridAdapter(this, album);
            titleView.setText(album.name);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(albumAdapter);
            gridView.setOnScrollListener(albumAdapter);

        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		Log.d("debug", "onActivityResult...");

		if (requestCode == 1) {

			if (intent != null) {

				// Pager results carry the last page as PrePosition and the updated path list;
				// without an intent, the previous values stay.
				previousPosition = intent.getIntExtra("PrePosition", previousPosition);
				selectedPaths.clear();
				selectedPaths = (ArrayList)intent.getSerializableExtra("MEDIA_SELECT_PATH_LIST");

            }

			// Result code 1 is forwarded to this screen's caller with the same selection, and this
			// screen finishes.
			if (resultCode == 1) {

            	Intent intent1 = new Intent();
            	intent1.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", selectedPaths);
            	self.setResult(1, intent1);
            	finish();

            } else {

            	if (currentIndex != selectedMode) {

            		// Posted through the handler, so it runs only after this call, including the
            		// reload and notify below, has finished.
            		handler.post(new ScrollToSelectionRunnable(this));
                    albumAdapter.reloadSelectedPaths();
                    albumAdapter.notifyDataSetChanged();

                } else {

                    selectedAdapter.reloadSelectedPaths();
                    selectedAdapter.notifyDataSetChanged();

                }

            	updateSelectedCount();

            }

        } else {

            super.onActivityResult(requestCode, resultCode, intent);
        }

    }
	
	public final void navigateBack() {

		// Back from the selected view returns to the saved album. The album adapter reloads its
		// selection, the grid moves to previousPosition, and the tab buttons swap styles.
		if (currentIndex == selectedMode && albumIndexBackup != -1) {

        	gridView.setVisibility(View.VISIBLE);
            albumAdapter.reloadSelectedPaths();
            gridView.setAdapter(albumAdapter);
            gridView.setSelection(previousPosition);
            emptyLayout.setVisibility(View.INVISIBLE);
            albumButton.setBackgroundResource(R.drawable.btn_down_bar_album_back);
            albumButton.setTextColor(getResources().getColor(R.color.tab_back_color));
            selectedButton.setBackgroundResource(R.drawable.btn_down_bar_select_back);
            selectedButton.setTextColor(getResources().getColor(R.color.friend_status_color));

            titleView.setText(album.name);
			currentIndex = albumIndexBackup;
			selectedButton.setEnabled(true);
	        updateSelectedCount();
        	return;
        }

		// Otherwise the screen closes with RESULT_CANCELED, carrying the current selection when
		// there is one.
		if (selectedPaths != null) {

			Intent intent = self.getIntent();
			intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", selectedPaths);
			self.setResult(RESULT_CANCELED, intent);

		}

		// Albums are released on every exit that reaches here.
		MediaManager.releaseAlbums(albums);

		finish();
	}

	
	public void dialogDissmiss() {
		dialog.dismiss();
	}

	public void onBackPressed() {
		navigateBack();
	}

	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.album_list_activity);

		try {

        	// hardware acceleration
        	if (Build.VERSION.SDK_INT >= 11) {
        		getWindow().setFlags(0x1000000, 0x1000000);
        	}

        } catch (Exception exception) {
        }

		self = this;
		mediaManager = OfflineService.serviceLocator.getAppModel().getMediaManager();
		dialogHelper = new DialogHelper(this);
		selectedPaths = (ArrayList) getIntent().getSerializableExtra("MEDIA_SELECT_PATH_LIST");
		// Defaults to album 0; passing selectedMode opens the selected view instead.
		currentIndex = getIntent().getIntExtra("album", 0);
		MediaManager.loadAlbums();
		emptyLayout = (LinearLayout) findViewById(R.id.ll_registedLayout);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottomLayout);
		sendLayout = (FrameLayout) findViewById(R.id.fl_sendLayout);
		gridView = (GridView) findViewById(R.id.gv_photoGirdView);
		selectCountView = (TextView) findViewById(R.id.tv_selectNumber);
		selectLayout = (FrameLayout) findViewById(R.id.fl_selectLayout);
		titleView = (TextView) findViewById(R.id.tv_albumTitle);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		sendButton = (Button) findViewById(R.id.btn_send);
		albumButton = (Button) findViewById(R.id.btn_album);
		selectedButton = (Button) findViewById(R.id.btn_selected);

		dialog = new Dialog(this, R.style.dialog);
		handler = new Handler();
		mediaByPath = new HashMap();

		sendButton.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
		albumButton.setOnClickListener(clickListener);
		selectedButton.setOnClickListener(clickListener);

		// Only albumType 1 shows the bottom bar and send area.
		if (PhotoListActivity.albumType == 1) {

			bottomLayout.setVisibility(View.VISIBLE);
			sendLayout.setVisibility(View.VISIBLE);

        } else {

        	bottomLayout.setVisibility(View.GONE);
        	sendLayout.setVisibility(View.GONE);

        }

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
		// Album load results reach onAlbumsLoaded only while registered, from onResume to onPause.
		mediaManager.registerCallback((Callback) this);

	}
}
