/*
 * Shows a scrolling list of files and folders with 30x30 thumbnails and a single-choice check mark
 * that only folder rows expose. getView serves rows from the parallel
 * loadedPositions/loadedBitmaps lists when it can, otherwise it queues ThumbnailTask work on a
 * three-thread pool, and ThumbnailApplyRunnable later fills those lists. The static thumbnailCache
 * is shared by the two load methods across instances, and each new adapter replaces it. onScroll
 * counts changes of the first visible row and pauses loading during fast flings, and
 * onScrollStateChanged re-enables loading and redraws once the list stops.
 */
package molo.chathistory;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.molophotobrowse.fileslist.FileLister;

public final class ChatMediaStoreAdapter extends BaseAdapter
  implements AbsListView.OnScrollListener
{
  /**
   * First visible row from the last onScroll call; prevFirstItem keeps the one before it so a real
   * move can be detected.
   */
  int firstVisibleItem;
  Handler handler = new Handler();
  String[] itemNames;
  /**
   * Positions whose thumbnail result was applied, kept index-aligned with loadedBitmaps: entry i
   * of one pairs with entry i of the other, so both must be added to and removed from together.
   */
  public List loadedPositions = new ArrayList();
  List loadedBitmaps = new ArrayList();
  List filePaths = new ArrayList();
  boolean loadEnabled = true;
  int scrollChangeCount;
  ChatMediaStoreFilesActivity activity;
  /**
   * checkedPosition and checkedPath hold the single selected row; -1 and the empty string mean
   * nothing is selected, and getView compares rows by path.
   */
  public int checkedPosition = -1;
  public String checkedPath = "";
  int prevFirstItem;
  View.OnClickListener checkClickListener = new ItemCheckClickListener(this);
  ExecutorService executor;
  private LayoutInflater inflater;
  public static LruCache thumbnailCache;
  
  public ChatMediaStoreAdapter(ChatMediaStoreFilesActivity paramChatMediaStoreFilesActivity)
  {
    this.activity = paramChatMediaStoreFilesActivity;
    this.inflater = LayoutInflater.from(paramChatMediaStoreFilesActivity);
    // The cache limit is a sixth of the heap limit the runtime reports.
    int i = (int)Runtime.getRuntime().maxMemory() / 6;
    thumbnailCache = new ThumbnailCache(this, i);
    this.executor = Executors.newFixedThreadPool(3);
  }
  
  /**
   * Returns the cached bitmap for the path or builds a 30x30 video thumbnail. Only non-null
   * results are cached, so a failed extraction is retried on the next call.
   */
  public static Bitmap loadVideoThumbnail(String paramString)
  {
    Bitmap bitmap = (Bitmap)thumbnailCache.get(paramString);
    if (bitmap == null)
    {
      bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(paramString, 1), 30, 30, 2);
      if (bitmap != null) {
        thumbnailCache.put(paramString, bitmap);
      }
    }
    return bitmap;
  }
  
  /**
   * Same cache-first lookup as the video version, but it decodes the image file at a reduced scale
   * before cropping it to 30x30.
   */
  static Bitmap loadImageThumbnail(String paramString)
  {
    Bitmap bitmap = (Bitmap)thumbnailCache.get(paramString);
    if (bitmap == null)
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      int defaultSampleSize = 1;
      // Read only the image bounds first to pick a sample size for a 30x30 thumbnail
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(paramString, options);
      options.inJustDecodeBounds = false;
      int outHeight = options.outHeight;
      // The sample size is the smaller of the two 30-pixel ratios, so neither side is shrunk below
      // 30. A 3000x2000 image gives 100 and 66, so it uses 66. A 20x40 image gives 0, which falls
      // back to 1.
      int widthRatio = options.outWidth / 30;
      int sampleSize = outHeight / 30;
      if (widthRatio < sampleSize) {
        sampleSize = widthRatio;
      }
      options.inSampleSize = sampleSize > 0 ? sampleSize : defaultSampleSize;
      bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(paramString, options), 30, 30, 2);
      if (bitmap != null) {
        thumbnailCache.put(paramString, bitmap);
      }
    }
    return bitmap;
  }
  
  /**
   * Clears both loaded lists because their positions index the old file list and would give wrong
   * bitmaps for the new one.
   */
  public final void setItems(ArrayList paramArrayList, String[] paramArrayOfString)
  {
    this.loadedPositions.clear();
    this.loadedBitmaps.clear();
    this.filePaths = paramArrayList;
    this.itemNames = paramArrayOfString;
  }
  
  @Override
  public final int getCount()
  {
    return this.filePaths.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    // The item is just its position; callers read the path from filePaths themselves.
    return Integer.valueOf(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ItemHolder localItemHolder;
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.fileslistadapter, paramViewGroup, false);
      localItemHolder = new ItemHolder(this);
      localItemHolder.itemLayout = ((LinearLayout)paramView.findViewById(R.id.ll_listitem));
      localItemHolder.checkBox = ((ImageView)paramView.findViewById(R.id.cb_select));
      localItemHolder.thumb = ((ImageView)paramView.findViewById(R.id.FilesItemImage));
      localItemHolder.playIcon = ((ImageView)paramView.findViewById(R.id.FilesItemImage2));
      localItemHolder.nameView = ((TextView)paramView.findViewById(R.id.FilesItemText));
      paramView.setTag(localItemHolder);
    }
    else
    {
      localItemHolder = (ItemHolder)paramView.getTag();
      // A recycled row is cleared first so that it does not show the previous position's thumbnail
      // while the new one loads.
      localItemHolder.thumb.setImageDrawable(null);
      if ("video".equals((String)FileLister.typeMap.get(this.filePaths.get(paramInt)))) {
        localItemHolder.playIcon.setImageResource(R.drawable.icon_voiceplay);
      } else {
        localItemHolder.playIcon.setImageDrawable(null);
      }
    }
    // The checkbox carries the holder and the holder carries the position, so
    // ItemCheckClickListener can find which row was tapped.
    localItemHolder.position = paramInt;
    localItemHolder.checkBox.setTag(localItemHolder);
    localItemHolder.checkBox.setVisibility(View.INVISIBLE);
    localItemHolder.checkBox.setOnClickListener(this.checkClickListener);
    if (!this.checkedPath.equals(this.filePaths.get(paramInt)))
    {
      localItemHolder.checkBox.setImageResource(R.drawable.cb_relativeapp_content_normal);
      localItemHolder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.check_box));
    }
    else
    {
      localItemHolder.checkBox.setImageResource(R.drawable.cb_relativeapp_content_checked);
      localItemHolder.itemLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.itemlongclick));
    }
    // Before a new position is handled, the oldest entry of both lists is dropped once they hold
    // more than 1000. This caps the memory that cached bitmaps can hold.
    if ((!this.loadedPositions.contains(Integer.valueOf(paramInt))) && (this.loadedPositions.size() > 1000))
    {
      this.loadedPositions.remove(0);
      this.loadedBitmaps.remove(0);
    }
    if (this.loadedPositions.contains(Integer.valueOf(paramInt)))
    {
      localItemHolder.thumb.setImageBitmap((Bitmap)this.loadedBitmaps.get(this.loadedPositions.indexOf(Integer.valueOf(paramInt))));
    }
    else if ((!OfflineService.instance.getString(R.string.folder).equals((String)FileLister.typeMap.get(this.filePaths.get(paramInt)))) && (!OfflineService.instance.getString(R.string.null_Folder).equals((String)FileLister.typeMap.get(this.filePaths.get(paramInt)))))
    {
      if ("image".equals((String)FileLister.typeMap.get(this.filePaths.get(paramInt))))
      {
        if (this.loadEnabled) {
          // Work is queued only while loadEnabled is true. A skipped row stays blank until the
          // list stops and notifyDataSetChanged calls getView again.
          this.executor.execute(new ThumbnailTask(this, "image", localItemHolder.thumb, (String)this.filePaths.get(paramInt), this.handler, paramInt));
        }
      }
      else if ("video".equals((String)FileLister.typeMap.get(this.filePaths.get(paramInt))))
      {
        if (this.loadEnabled) {
          this.executor.execute(new ThumbnailTask(this, "video", localItemHolder.thumb, localItemHolder.playIcon, (String)this.filePaths.get(paramInt), this.handler, paramInt));
        }
      }
      else if ("music".equals((String)FileLister.typeMap.get(this.filePaths.get(paramInt)))) {
        localItemHolder.thumb.setImageResource(R.drawable.file_type_music);
      } else {
        localItemHolder.thumb.setImageResource(R.drawable.file_type_else);
      }
    }
    else
    {
      // Folder and empty-folder rows are the only rows whose checkbox becomes visible, so only
      // folders can be selected.
      localItemHolder.thumb.setImageResource(R.drawable.file_type_folder);
      localItemHolder.checkBox.setVisibility(View.VISIBLE);
    }
    localItemHolder.nameView.setText(this.itemNames[paramInt]);
    // The thumb tag records which position the view now shows; ThumbnailApplyRunnable compares it
    // before it sets a bitmap.
    localItemHolder.thumb.setTag(Integer.valueOf(paramInt));
    return paramView;
  }
  
  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    this.prevFirstItem = this.firstVisibleItem;
    this.firstVisibleItem = paramInt1;
    if (this.prevFirstItem != this.firstVisibleItem) {
      this.scrollChangeCount += 1;
    }
    // Loading stays on until the first row has changed 18 times in one scroll. At exactly 18
    // nothing changes, and from 19 each further call stops loading.
    int changeCount = this.scrollChangeCount;
    if (18 - changeCount > 0)
    {
      this.loadEnabled = true;
      return;
    }
    // Scrolling fast: stop loading thumbnails and drop queued tasks
    if (18 - changeCount < 0)
    {
      this.loadEnabled = false;
      // shutdownNow drops queued tasks and interrupts running ones; a new pool is created because
      // a shut-down executor takes no more work.
      this.executor.shutdownNow();
      this.executor = Executors.newFixedThreadPool(3);
    }
  }
  
  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // State 0 is the idle state, so the change counter resets and visible rows are redrawn with
    // loading allowed again.
    if (paramInt == 0)
    {
      this.scrollChangeCount = 0;
      this.loadEnabled = true;
      notifyDataSetChanged();
    }
  }
}
