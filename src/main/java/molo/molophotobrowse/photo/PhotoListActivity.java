/*
 * Entry screen listing photo albums. onCreate stores the caller's albumType, which the photo
 * screens read, and maxImageNumber in statics, then initialises MediaManager and starts loading.
 * The first onAlbumsLoaded either shows the empty layout or installs the album list, and later
 * loads only refresh the adapter. Selections come back from child screens through
 * onActivityResult, and onResume redraws the selection badge from selectedPaths.
 */
package molo.molophotobrowse.photo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.Callback;
import gs.molo.moloapp.controller.media.MediaManager;
import gs.molo.moloapp.controller.media.listener.AlbumLoadListener;

import java.util.ArrayList;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.gui.dialog.DialogHelper;
import molo.gui.utils.listener.DialogDismissListener;
import molo.molophotobrowse.AlbumInfo;

public class PhotoListActivity extends moloActivity implements AlbumLoadListener, DialogDismissListener {
	
	private ListView listView;
	public DialogHelper dialogHelper; 
	Button selectedButton;
	Button albumButton;
	private TextView cancelView;
	private TextView selectNumberView;
	ArrayList selectedPaths;
	private MediaManager mediaManager;
	private LinearLayout emptyLayout;
	private FrameLayout sendLayout;
	private FrameLayout selectLayout;
	Dialog dialog;
	/**
	 * Only 1 shows the bottom bar and send area, and the selection badge is hidden for 0 and 2.
	 */
	public static int albumType;
	private RelativeLayout bottomLayout;
	/**
	 * Read from the intent's MaxImageNumber extra, or 20 when absent.
	 */
	public static int maxImageNumber;
	private Button sendButton;
	private AlbumListAdapter adapter;
	ArrayList albums;
	/**
	 * Separates the first album load, which builds the adapter, from later loads such as the
	 * reload after a child screen returns.
	 */
	private boolean firstLoad = true;
	View.OnClickListener clickListener = new PhotoListClickListener(this);

	@Override
	public final void onAlbumsLoaded(ArrayList list) {

		albums = list;

		if (firstLoad) {

			// Only the first album is checked; with no items there, the list is not set up and the
			// empty layout is shown.
			if (((AlbumInfo)albums.get(0)).items.size() == 0) {

				bottomLayout.setVisibility(View.INVISIBLE);
				sendLayout.setVisibility(View.INVISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);

			} else {

				adapter = new AlbumListAdapter(this);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new PhotoListItemClickListener(this));

			}

			firstLoad = false;

		} else {

			adapter.notifyDataSetChanged();

		}

	}

	public void dialogDissmiss() {
		dialog.dismiss();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1) {

        	if (intent != null) {

        		selectedPaths.clear();
            	// The child's returned list replaces this one and is what onResume counts next.
            	selectedPaths = intent.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");

            }

        	// Result code 1 from a child forwards the selection to this screen's caller with
        	// result code 0 and finishes; any other code reloads albums and refreshes the list.
        	if (resultCode == 1) {

            	Intent intent1 = new Intent();
            	intent1.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", selectedPaths);
            	setResult(0, intent1);
            	finish();

            } else {

                MediaManager.loadAlbums();

                if (adapter != null) {

                	adapter.notifyDataSetChanged();
            	}
            }
        }
    }

	public void onBackPressed() {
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
		setContentView(R.layout.album_list_activity);
		dialogHelper = new DialogHelper(this); 
		mediaManager = OfflineService.serviceLocator.getAppModel().getMediaManager();
		// init runs before loadAlbums here, while the photo screens only call loadAlbums.
		MediaManager.init(this);
		MediaManager.loadAlbums();
		albumType = getIntent().getIntExtra("Type", 0);
		maxImageNumber = getIntent().getIntExtra("MaxImageNumber", 20);

		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottomLayout);
		sendLayout = (FrameLayout) findViewById(R.id.fl_sendLayout);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_registedLayout);
		listView = (ListView) findViewById(R.id.lv_listView);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		sendButton = (Button) findViewById(R.id.btn_send);
		albumButton = (Button) findViewById(R.id.btn_album);
		selectedButton = (Button) findViewById(R.id.btn_selected);
		selectNumberView = (TextView) findViewById(R.id.tv_selectNumber);
		selectLayout = (FrameLayout) findViewById(R.id.fl_selectLayout);
        if (albumType == 1) {
        	
			bottomLayout.setVisibility(View.VISIBLE);
			sendLayout.setVisibility(View.VISIBLE);
			
		} else {
			
			bottomLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.GONE);
		}
        
		cancelView.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		albumButton.setOnClickListener(clickListener);
		selectedButton.setOnClickListener(clickListener);

		dialog = new Dialog(this, R.style.dialog);

		// Starts empty so that onResume's size check has a list on the first resume.
		selectedPaths = new ArrayList();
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

		// Runs on every resume, including after onActivityResult, so the badge shows the count
		// from the latest returned selection.
		if (selectedPaths.size() == 0 || albumType == 0 || albumType == 2) {

			selectLayout.setVisibility(View.INVISIBLE);

		} else {

			selectLayout.setVisibility(View.VISIBLE);
			selectNumberView.setText(selectedPaths.size() + "");

		}
		
		mediaManager.registerCallback((Callback) this);

	}
}
