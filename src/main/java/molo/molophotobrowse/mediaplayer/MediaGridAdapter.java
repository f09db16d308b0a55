/*
 * Feeds a grid of video thumbnails for one album of the hosting VideoActivity. getView reuses
 * cells through GridViewHolder and shows a thumbnail from the adapter's own position cache when it
 * has one. Otherwise it queues a ThumbnailLoader on the shared pool, and the loader's poster fills
 * the cell on the UI thread and appends successful results to the cache. cachedPositions and
 * cachedBitmaps are parallel lists: index i of one matches index i of the other, so every add and
 * remove must touch both.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

public final class MediaGridAdapter extends BaseAdapter {
	
    VideoActivity activity;
    View.OnClickListener itemClickListener = new GridItemClickListener(this);
    private Handler handler;
    private ExecutorService executor;
    private static final ExecutorService sharedExecutor = Executors.newFixedThreadPool(3);
    private LayoutInflater inflater;
    AlbumInfo album;
    RelativeLayout.LayoutParams itemLayoutParams;
    List cachedPositions;
    List cachedBitmaps;

    public MediaGridAdapter(Context context, int index) {

        activity = (VideoActivity) context;

        // The index picks an album in the activity's mediaList, and getCount returns that album's
        // count.
        album = (AlbumInfo) activity.mediaList.get(index);
        
        handler = new Handler();
        cachedPositions = new ArrayList();
        cachedBitmaps = new ArrayList();
        inflater = LayoutInflater.from(context);
        // Three worker threads, shared by all adapters, decode thumbnails off the UI thread; results
        // come back through the handler.
        executor = sharedExecutor;
        
        // Each cell is a square a third of the screen wide; for example, a width of 1080 px gives
        // 360 x 360.
        itemLayoutParams = new RelativeLayout.LayoutParams(OfflineService.screenWidth / 3, OfflineService.screenWidth / 3);
    }

    public final int getCount() {
        return album.count;
    }

    /**
     * Returns the position itself, not the media item.
     */
    public final Object getItem(int i) {
        return i;
    }

    public final long getItemId(int i) {
        return i;
    }

	public final View getView(int p, View contentView, ViewGroup viewGroup) {

    	GridViewHolder holder = null;

    	if (contentView == null) {

            contentView = inflater.inflate(R.layout.gridview_item, viewGroup, false);

            holder = new GridViewHolder(this, contentView);

            contentView.setTag(holder);

        } else {

            holder = (GridViewHolder) contentView.getTag();
            // A recycled cell still shows its previous position's image and play icon, so both are
            // cleared before the new state is set.
            holder.thumbnail.setImageDrawable(null);
            holder.playIcon.setVisibility(View.INVISIBLE);

        }

        // drop the oldest cached thumbnail once the cache holds more than 100 entries
        if (!cachedPositions.contains(p) && cachedPositions.size() > 100) {

        	cachedPositions.remove(0);
            cachedBitmaps.remove(0);

        }

        if (cachedPositions.contains(p)) {

        	if (cachedBitmaps.get(cachedPositions.indexOf(p)) == null) {

        		holder.thumbnail.setImageResource(R.drawable.icon_gary_cancel);

            } else {

            	holder.thumbnail.setImageBitmap((Bitmap) cachedBitmaps.get(cachedPositions.indexOf(p)));
                holder.playIcon.setVisibility(View.VISIBLE);

            }

        } else {

        	// Not cached yet: load in the background. A recycled view may still get a post from an
        	// older loader for another position, which the poster then skips.
        	executor.execute(new ThumbnailLoader(this, p, ((MediaInfo) album.items.get(p)).path, handler, holder.thumbnail, holder.playIcon));

        }

        // GridItemClickListener reads this tag as the position to open, and the result poster
        // reads it to reject loads meant for an earlier position.
        holder.thumbnail.setTag(p);

        return contentView;
    }
}
