/*
 * Binds file paths and display names to list rows, choosing an icon from each path's type in
 * FileLister.typeMap. Image and video thumbnails load on a pool of three threads, are cropped to
 * 100x100 and are kept in a static LruCache that every construction replaces. getView also reuses
 * bitmaps recorded in two parallel position and bitmap lists, which setData clears. The scroll
 * callbacks turn thumbnail loading off during a long fling and rebind the rows once the list
 * rests.
 */
package molo.molophotobrowse.fileslist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.appc.OfflineService;
import molo.appc.R;

public final class FilesAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	Handler handler = new Handler();
	public static LruCache cache;
	/**
	 * Parallel to cachedBitmaps: the bitmap for cachedPositions.get(k) is cachedBitmaps.get(k), so
	 * both lists must be added to and removed from at the same index.
	 */
	public List cachedPositions = new ArrayList();
	List cachedBitmaps = new ArrayList();
	private LayoutInflater inflater;
	private List paths = new ArrayList();
	/**
	 * Scroll tracking for onScroll: the first visible row before and after the latest callback,
	 * and how many times it changed since the list last came to rest.
	 */
	int previousFirstVisible;
	int firstVisible;
	int scrollCount;
	/**
	 * When false, getView leaves image and video rows without a thumbnail instead of queuing a
	 * load.
	 */
	boolean loadImages = true;
	ExecutorService executor;
	String[] names;
	Context context;
	
	/**
	 * Returns the cached thumbnail for a video path, or makes one from a frame and crops it to
	 * 100x100; a null result is not cached, so a later call tries again.
	 */
	public static Bitmap getVideoThumbnail(String str) {
		Bitmap bitmap = (Bitmap) cache.get(str);
		if (bitmap == null) {
			bitmap = ThumbnailUtils.createVideoThumbnail(str, 1);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100, 2);
			if (bitmap != null)
				cache.put(str, bitmap);
		}
		return bitmap;
	}

	static Bitmap getImageThumbnail(String str) {
		Bitmap bitmap = (Bitmap) cache.get(str);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the dimensions first, so the full image is never decoded just to measure
			// it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(str, options);
			options.inJustDecodeBounds = false;
			// The sample size is the smaller of width/100 and height/100, so the shorter side
			// stays at least about 100 px; 4000x3000 gives min(40, 30) = 30. Images under 100 px,
			// or a failed bounds read that leaves -1, give 0, which is raised to 1.
			int widthRatio = options.outWidth / 100;
			int sampleSize = options.outHeight / 100;
			if (widthRatio < sampleSize)
				sampleSize = widthRatio;
			options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
			bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(str, options), 100, 100, 2);
			if (bitmap != null)
				cache.put(str, bitmap);
		}
		return bitmap;
	}

	public FilesAdapter(Context context2) {
		context = context2;
		inflater = LayoutInflater.from(context2);
		// The capacity is a sixth of the heap limit from maxMemory; how entries are weighed
		// against it is up to ThumbnailCache.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 6;
		cache = new ThumbnailCache(this, cacheSize);
		executor = Executors.newFixedThreadPool(3);
	}

	public final void setData(ArrayList paramList, String[] paramArrayOfString) {
		// Positions in the parallel bitmap lists belong to the old data, so they are cleared
		// before the new lists are installed.
		cachedPositions.clear();
		cachedBitmaps.clear();
		paths = paramList;
		names = paramArrayOfString;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return paths.size();
	}

	public final Object getItem(int paramInt) {
		return Integer.valueOf(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView, ViewGroup viewGroup) {
		FilesViewHolder holder;
		if (paramView == null) {
			View localView = inflater.inflate(R.layout.fileslistadapter, viewGroup, false);
			FilesViewHolder localFilesViewHolder = new FilesViewHolder(this, localView);
			localView.setTag(localFilesViewHolder);
			paramView = localView;
			holder = localFilesViewHolder;
		} else {
			holder = (FilesViewHolder) paramView.getTag();
			// A recycled row still shows the previous item's thumbnail, so it is cleared before
			// the new one is set or loaded.
			holder.iconView.setImageDrawable(null);
			// The play overlay is set here only for recycled rows; freshly inflated rows keep what
			// the layout gives them.
			if("video".equals(FileLister.typeMap.get(paths.get(paramInt)))){
				holder.playIconView.setImageResource(R.drawable.icon_voiceplay);
			} else{
				holder.playIconView.setImageDrawable(null);
			}
		}
		// Caps the remembered thumbnails: when this position isn't recorded and more than 1000
		// are, the oldest pair is dropped from both lists together.
		if ((!cachedPositions.contains(paramInt)) && (cachedPositions.size() > 1000)) {
			cachedPositions.remove(0);
			cachedBitmaps.remove(0);
		}
		if (cachedPositions.contains(paramInt))
			holder.iconView.setImageBitmap((Bitmap) cachedBitmaps.get(cachedPositions.indexOf(paramInt)));
		else{
			// Folder types are compared with localized strings, both the plain label and the
			// empty-folder label, so the stored type has to come from the same resources.
			if ((OfflineService.instance.getString(R.string.folder).equals(FileLister.typeMap.get(paths.get(paramInt))))
					|| (OfflineService.instance.getString(R.string.null_Folder).equals(FileLister.typeMap.get(paths.get(paramInt))))){
				holder.iconView.setImageResource(R.drawable.file_type_folder);
			} else if ("image".equals(FileLister.typeMap.get(paths.get(paramInt)))) {
				if (loadImages) {
					// The loader gets the row position along with the view, since the view may be
					// rebound to another row before the decode finishes.
					executor.execute(new ThumbnailLoader(this, "image", holder.iconView, (String) paths.get(paramInt), handler, paramInt));
				}
			} else if ("video".equals(FileLister.typeMap.get(paths.get(paramInt)))) {
				if (loadImages)
					executor.execute(new ThumbnailLoader(this, "video", holder.iconView, holder.playIconView, (String) paths.get(paramInt), handler, paramInt));
			} else if ("music".equals(FileLister.typeMap.get(paths.get(paramInt)))) {
				holder.iconView.setImageResource(R.drawable.file_type_music);
			} else{
				holder.iconView.setImageResource(R.drawable.file_type_else);
			}
		}
		holder.nameText.setText(names[paramInt]);
		// Tagging the icon with its position lets code holding the ImageView tell which row it
		// currently shows.
		holder.iconView.setTag(Integer.valueOf(paramInt));
		Resources resources = null;
		int itemColorId = 0;
		// The long-pressed row is highlighted and every other row is reset, since recycled views
		// keep their old background.
		if (FilesActivity.getSelectedPosition() == paramInt) {
			resources = context.getResources();
			itemColorId = R.color.itemlongclick;
		} else {
			resources = context.getResources();
			itemColorId = R.color.check_box;
		}
		int bgcolor = resources.getColor(itemColorId);
		paramView.setBackgroundColor(bgcolor);
		return paramView;
	}

	// Stops loading thumbnails once the list has scrolled past enough rows without resting
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		previousFirstVisible = firstVisible;
		firstVisible = firstVisibleItem;
		if (previousFirstVisible != firstVisible)
			scrollCount += 1;
		// After 19 or more changes of the first visible row without the list resting, loading
		// stops, shutdownNow drops queued loads and tries to interrupt running ones, and a fresh
		// pool replaces it; this repeats on each further change. At exactly 18 the flag is left as
		// it was.
		if (18 - scrollCount > 0) {
			loadImages = true;
		}else if (18 - scrollCount < 0) {
			loadImages = false;
			executor.shutdownNow();
			executor = Executors.newFixedThreadPool(3);
		}
	}

	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Once scrolling stops, the counter resets and notifyDataSetChanged rebinds the visible
		// rows, so the thumbnails skipped during the fling get queued.
		if (scrollState == SCROLL_STATE_IDLE) {
			scrollCount = 0;
			loadImages = true;
			notifyDataSetChanged();
		}
	}
}
