/*
 * Caches one media row's child views and the MessageInfo last bound to it. MediaListAdapter finds
 * the views once for each inflated row and sets message on every getView. The click, long-click
 * and save listeners read the holder back from the view tag, so message matches the row as it was
 * last drawn.
 */
package molo.chathistory;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.DataStructure.MessageInfo;

public final class ViewHolder {
    public Button selectButton;
    public ImageView selectIcon;
    public ImageView backImage;
    public NetworkImageView thumbnail;
    public ImageView videoIcon;
    public TextView nameText;
    public TextView infoText;
    public ImageView sourceImage;
    public ImageView downloadedIcon;
    public FrameLayout progressContainer;
    public CircleProgressBar progressBar;
    public Button saveButton;
    public MessageInfo message;
    public FrameLayout container;
    final MediaListAdapter adapter;

    public ViewHolder(MediaListAdapter adapter) {
        this.adapter = adapter;
    }
}
