/*
 * Lets the user pick a video. It posts an album request to the data thread and, while registered
 * with the album registry, receives albums through onAlbumsLoaded. Albums show in a list whose
 * item clicks switch to a photo grid, and back and cancel return from the grid to the list. It
 * also owns a static thumbnail cache sized from the heap limit and passes a send result from a
 * child screen up to its own caller.
 */
package molo.molophotobrowse.mediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gs.molo.moloapp.controller.album.AlbumRegistry;
import gs.molo.moloapp.controller.album.listener.AlbumLoadListener;
import gs.molo.moloapp.messages.MessageFactory;
import molo.gui.dialog.DialogHelper;
import molo.molophotobrowse.AlbumInfo;
import molo.appc.OfflineService;
import molo.appc.R;

public class VideoActivity extends Activity implements AlbumLoadListener {

    GridView photoGrid;
    ListView albumList;
    public DialogHelper loadingView;


    AlbumAdapter albumAdapter;
    MediaGridAdapter photoAdapter;

    public ArrayList mediaList;

	AlbumRegistry albumRegistry;
	
    private LinearLayout registeredLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which would otherwise make it
        // throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);
        try {
            // Hardware acceleration needs API 11 or later; any exception here is swallowed and the
            // window keeps its defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ex) {
        }
        
        loadingView = new DialogHelper(this);
        
        //把消息发送到数据层
        albumRegistry = OfflineService.serviceLocator.getControllers().getAlbumRegistry();
        Message sendMessage = MessageFactory.obtain(23009,
				this, 23002);
		OfflineService.appModel.postToDataThread(sendMessage);
		
        registeredLayout = (LinearLayout) this.findViewById(R.id.ll_registedLayout);

        RelativeLayout bottomLayout = (RelativeLayout) this.findViewById(R.id.rl_bottomLayout);
        FrameLayout sendLayout = (FrameLayout) this.findViewById(R.id.fl_sendLayout);
        sendLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        TextView title = (TextView) this.findViewById(R.id.tv_albumTitle);
        TextView canc = (TextView) this.findViewById(R.id.tv_cancel);
        TextView title2 = (TextView) this.findViewById(R.id.textView1);
        title2.setText(this.getString(R.string.no_movie));
        title.setText(this.getString(R.string.movie));
        canc.setOnClickListener(cancelListener);
        this.albumList = (ListView) this.findViewById(R.id.lv_listView);
        this.photoGrid = (GridView) this.findViewById(R.id.gv_photoGirdView);
        // One sixth of the heap limit, in bytes since ThumbnailCache counts bitmap bytes: a 192
        // MiB limit gives a 32 MiB cache.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 6;
        thumbnailCache = new ThumbnailCache(this, cacheSize);
        // createdCache remembers which cache this instance put in the static field, for onDestroy.
        createdCache = thumbnailCache;
    }

    private LruCache createdCache;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1) {
            // Result code 1, set by the player's send button, is passed up as code 0 with the same
            // Intent, and this picker closes.
            this.setResult(0, data);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // An invisible album list means the grid is showing; back then returns to the list instead
        // of leaving.
        if (this.albumList.getVisibility() == View.INVISIBLE) {
            this.albumList.setVisibility(View.VISIBLE);
            this.photoGrid.setVisibility(View.INVISIBLE);
            this.albumList.setAdapter(this.albumAdapter);
        } else
            super.onBackPressed();
    }

    /**
     * Static, so each new VideoActivity replaces it in onCreate.
     */
    public static LruCache thumbnailCache;

    View.OnClickListener cancelListener = new CancelClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    @Override
    public final void onAlbumsLoaded(ArrayList albums) {
        this.mediaList = albums;
        // albums must hold at least one entry, as get(0) throws on an empty list; when the first
        // album has no items the registered layout is shown and no adapter is set.
        if (((AlbumInfo) albums.get(0)).items.size() == 0)
            this.registeredLayout.setVisibility(View.VISIBLE);
        else {
            this.albumAdapter = new AlbumAdapter(this);
            this.albumList.setOnItemClickListener(this.itemClickListener);
            this.albumList.setAdapter(this.albumAdapter);
        }
	}

	@Override
 	protected void onDestroy() {
 		albumRegistry.removeListener(this);
 		// Clears the static cache only if it is still this instance's, so a newer VideoActivity
 		// keeps its own.
 		if (thumbnailCache == createdCache) {
 			thumbnailCache = null;
 		}
 		super.onDestroy();
 	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for album callbacks on each resume; onDestroy removes the listener.
		albumRegistry.addListener(this);
	}
}
