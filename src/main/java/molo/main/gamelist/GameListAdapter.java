/*
 * Binds fragment.games to the rows of the game list and wires each row's cancel-download button.
 * The adapter keeps no list of its own, so getCount, getView and replaceItems work on the same
 * data the fragment and its click listener use. One shared CancelDownloadListener and the
 * adapter's own dialog drive the stop-download confirmation.
 */
package molo.main.gamelist;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppConfig;
import molo.a.util.PluginInfo;
import molo.gui.utils.ConfirmPanel;
import molo.main.MainActivity;

public final class GameListAdapter
  extends BaseAdapter
{
  ConfirmPanel confirmDialog;
  MainActivity activity;
  GamesFragment fragment;
  public int position = 0;
  public int itemCount = 0;
  GameListAdapter self = this;
  /**
   * Holds the view holder of the row most recently bound; getView reassigns it on every call.
   */
  GameViewHolder holder = null;
  /**
   * This is separate from GamesFragment.dialog, so the cancel confirmation and the fragment's
   * dialogs use different Dialog objects.
   */
  Dialog dialog;
  Handler handler = new Handler();
  /**
   * A single listener serves every row; the game it acts on comes from the tag that getView sets
   * on the button.
   */
  private View.OnClickListener cancelListener = new CancelDownloadListener(this);
  View.OnClickListener dismissListener = new DismissListener(this);
  
  public GameListAdapter(MainActivity mainActivity, GamesFragment gamesFragment)
  {
    this.activity = mainActivity;
    this.fragment = gamesFragment;
    this.dialog = new Dialog(mainActivity, R.style.dialog);
  }
  
  /**
   * Replaces the contents in place with clear then addAll, so every holder of the fragment.games
   * reference sees the new items; notifyDataSetChanged then rebinds the visible rows.
   */
  public final void replaceItems(List items)
  {
    this.fragment.games.clear();
    this.fragment.games.addAll(items);
    notifyDataSetChanged();
  }
  
  @Override
  public final int getCount()
  {
    return this.fragment.games.size();
  }
  
  @Override
  public final Object getItem(int index)
  {
    return null;
  }
  
  @Override
  public final long getItemId(int index)
  {
    return 0L;
  }
  
  @Override
  public final View getView(int index, View convertView, ViewGroup parent)
  {
    // A fresh row is inflated and its views are looked up once, then the holder is stored as the
    // row's tag; a recycled row just reads that tag back.
    if (convertView == null)
    {
      this.holder = new GameViewHolder(this);
      LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
      convertView = inflater.inflate(R.layout.gamelist_adapter, parent, false);
      this.holder.icon = ((NetworkImageView)convertView.findViewById(R.id.img_Game));
      this.holder.nameView = ((TextView)convertView.findViewById(R.id.tv_GameName));
      this.holder.stateView = ((TextView)convertView.findViewById(R.id.tv_GameState));
      this.holder.downloadedView = ((ImageView)convertView.findViewById(R.id.img_downloaded));
      this.holder.downloadLayout = ((LinearLayout)convertView.findViewById(R.id.ll_Download));
      this.holder.cancelButton = ((Button)convertView.findViewById(R.id.btn_Cancel_Download));
      this.holder.cancelButton.setOnClickListener(this.cancelListener);
      this.holder.downloadProgress = ((ProgressBar)convertView.findViewById(R.id.pb_DownloadProcess));
      this.holder.waitingProgress = ((ProgressBar)convertView.findViewById(R.id.pb_Waiting));
      convertView.setTag(this.holder);
    }
    else
    {
      this.holder = ((GameViewHolder)convertView.getTag());
    }
    PluginInfo pluginInfo = (PluginInfo)this.fragment.games.get(index);
    this.holder.nameView.setText(pluginInfo.appName);
    // A drawable already on the PluginInfo is used as is; otherwise the icon is fetched over the
    // network, keyed by AppConfig.serverKey plus appId, with a placeholder while it loads and a
    // fallback image on error.
    if (pluginInfo.iconDrawable != null)
    {
      this.holder.icon.setImageDrawable(pluginInfo.iconDrawable);
    }
    else
    {
      ImageRequest request = new ImageRequest();
      request.signatureKey = AppConfig.serverKey + pluginInfo.appId;
      request.url = "http://appnews.gamehub.example:8080/Images/GameListImg/" + pluginInfo.getIconUrl();
      request.placeholderId = R.drawable.icon_btn_detail_refuse;
      request.errorId = R.drawable.noinstall;
      this.holder.icon.loadImage(request.signatureKey, request);
    }
    // Re-tagged on every bind because recycled rows get reused for other games, and the shared
    // cancel listener relies on this tag.
    this.holder.cancelButton.setTag(pluginInfo);
    // Reset to defaults before branching so a recycled row doesn't keep the visibility left by its
    // previous game.
    this.holder.downloadedView.setVisibility(View.VISIBLE);
    this.holder.waitingProgress.setVisibility(View.GONE);
    if (pluginInfo.loaded)
    {
      this.holder.downloadedView.setVisibility(View.GONE);
      this.holder.downloadLayout.setVisibility(View.GONE);
      this.holder.stateView.setText(OfflineService.instance.getString(R.string.play_Game));
    }
    else if (pluginInfo.isHidden())
    {
      // Download in progress: show the progress bar with the cancel button
      this.holder.downloadLayout.setVisibility(View.VISIBLE);
      this.holder.downloadedView.setVisibility(View.GONE);
      this.holder.stateView.setText(OfflineService.instance.getString(R.string.downloading));
      this.holder.downloadProgress.setProgress(((PluginInfo)this.fragment.games.get(index)).getState());
    }
    else
    {
      this.holder.downloadLayout.setVisibility(View.GONE);
      this.holder.downloadedView.setVisibility(View.VISIBLE);
      this.holder.stateView.setText(OfflineService.instance.getString(R.string.no_Install));
    }
    return convertView;
  }
}
