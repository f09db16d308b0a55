/*
 * Fills a grid of emoticon images in one of two modes. The four-argument constructor takes string
 * ids and large cells, and ids below 100 load a user's photo paste while larger ids load a
 * sticker. The two-argument constructor takes drawable resource ids, small cells and mode -2. Cell
 * sizes and padding scale with screen width against a 720-pixel base, and the item at
 * selectedPosition gets a highlight color.
 */
package molo.chathistory;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.List;

import molo.appc.OfflineService;

public final class EmotionGridAdapter
  extends BaseAdapter
{
  /**
   * -2, or any negative value, means no cell is highlighted.
   */
  public int selectedPosition = -2;
  private Boolean useLargeLayout = Boolean.valueOf(false);
  private List itemIds;
  private List imageResIds;
  private ChatHistoryActivity activity;
  private AbsListView.LayoutParams largeParams;
  private AbsListView.LayoutParams smallParams;
  DisplayMetrics metrics = new DisplayMetrics();
  int mode;
  EmotionPanel callback;
  
  public EmotionGridAdapter(int paramInt, EmotionPanel paramEmotionPanel, List paramList, ChatHistoryActivity paramChatHistoryActivity)
  {
    this.callback = paramEmotionPanel;
    this.mode = paramInt;
    this.activity = paramChatHistoryActivity;
    this.itemIds = paramList;
    this.useLargeLayout = Boolean.valueOf(true);
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
    // On a 1080-pixel-wide screen, large cells are 1080*150/720 = 225 pixels square and small
    // cells are 150.
    this.largeParams = new AbsListView.LayoutParams(this.metrics.widthPixels * 150 / 720, this.metrics.widthPixels * 150 / 720);
    this.smallParams = new AbsListView.LayoutParams(this.metrics.widthPixels * 100 / 720, this.metrics.widthPixels * 100 / 720);
  }
  
  public EmotionGridAdapter(ChatHistoryActivity paramChatHistoryActivity, List paramList)
  {
    this.activity = paramChatHistoryActivity;
    this.mode = -2;
    this.imageResIds = paramList;
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
    this.largeParams = new AbsListView.LayoutParams(this.metrics.widthPixels * 150 / 720, this.metrics.widthPixels * 150 / 720);
    this.smallParams = new AbsListView.LayoutParams(this.metrics.widthPixels * 100 / 720, this.metrics.widthPixels * 100 / 720);
  }
  
  @Override
  public final int getCount()
  {
    // getCount uses imageResIds whenever it is set, so itemIds is read only in the string-id mode.
    return this.imageResIds == null ? this.itemIds.size() : this.imageResIds.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return null;
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    NetworkImageView localNetworkImageView;
    if (paramView == null)
    {
      localNetworkImageView = new NetworkImageView(this.activity);
      // Size, crop and padding are applied only to newly created views on screens with densityDpi
      // of at least 320. On lower densities the view keeps its defaults.
      if (this.metrics.densityDpi >= 320)
      {
        localNetworkImageView.setLayoutParams(this.useLargeLayout.booleanValue() ? this.largeParams : this.smallParams);
        localNetworkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int left;
        int top;
        int right;
        int bottom;
        if (this.useLargeLayout.booleanValue())
        {
          left = this.metrics.widthPixels * 8 / 720;
          top = this.metrics.widthPixels * 8 / 720;
          right = this.metrics.widthPixels * 8 / 720;
          // Bottom is divided by 720 only in setPadding below, so all four sides end up equal. At
          // 1080 pixels wide that is 12 for large cells and 24 for small ones.
          bottom = this.metrics.widthPixels * 8;
        }
        else
        {
          left = this.metrics.widthPixels * 16 / 720;
          top = this.metrics.widthPixels * 16 / 720;
          right = this.metrics.widthPixels * 16 / 720;
          bottom = this.metrics.widthPixels * 16;
        }
        localNetworkImageView.setPadding(left, top, right, bottom / 720);
      }
    }
    else
    {
      localNetworkImageView = (NetworkImageView)paramView;
    }
    if ((this.selectedPosition >= 0) && (paramInt == this.selectedPosition)) {
      localNetworkImageView.setBackgroundColor(-33489152);
    } else {
      localNetworkImageView.setBackgroundColor(0);
    }
    if (this.imageResIds != null)
    {
      localNetworkImageView.setImageResource(((Integer)this.imageResIds.get(paramInt)).intValue());
    }
    else
    {
      // Each id is stored as a decimal string; a non-numeric entry would throw
      // NumberFormatException.
      int itemId = Integer.parseInt((String)this.itemIds.get(paramInt));
      // Ids below 100 are loaded with the current user's key and a stored time value
      if (itemId / 100 == 0)
      {
        long l = OfflineService.appModel.stickerManager.getPasteIdByIndex(itemId);
        String moloKey = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();
        // The tag 0 is set before loadPhotoPaste, and LoadCallback receives this adapter.
        localNetworkImageView.setTag(Integer.valueOf(0));
        this.activity.emotionPanel.loadPhotoPaste(moloKey, l, localNetworkImageView, new LoadCallback(this));
      }
      else
      {
        this.activity.emotionPanel.loadSticker(itemId, localNetworkImageView);
      }
    }
    return localNetworkImageView;
  }
}
