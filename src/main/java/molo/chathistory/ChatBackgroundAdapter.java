/*
 * Shows a grid of chat background thumbnails and the state icon for each one. Each image is loaded
 * from a resource id through Glide, and the views are reused through a holder kept in the row's
 * tag. The icon depends on two inputs: the public selectedPosition field and the downloadedFlags
 * list at the same index. Each row gets a fresh StickerItemClickListener that carries the adapter
 * and the row position.
 */
package molo.chathistory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import gs.molo.moloapp.controller.ConversationHandler;

import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.gui.dialog.DialogController;

public final class ChatBackgroundAdapter extends BaseAdapter {

	/**
	 * Drawable resource ids, one per row; its length is the item count.
	 */
	int[] backGroundImg;
	ChatBackgroundSetActivity activity;
	/**
	 * Self reference, passed to each new BackgroundViewHolder.
	 */
	ChatBackgroundAdapter adapter = this;
	private ConversationHandler eventSource;
	/** 目前選擇的位置*/
	public int selectedPosition = 0;
	/** 最後一個選中的位置*/
	public int lastPosition = 0;
	/** Check marks for group   判斷背景是否下載過*/
	public List downloadedFlags; 
	/**
	 * Built in the constructor from the owning activity.
	 */
	DialogController bitmapLoader;
	
	/*
	 * Constructor
	 */
	public ChatBackgroundAdapter(ChatBackgroundSetActivity chatBackgroundActivity, int[] backGroundImg
			,List downloadedFlags) {
		this.activity = chatBackgroundActivity;
		// Looked up once from the service locator when the adapter is built.
		this.eventSource =(ConversationHandler) OfflineService.serviceLocator.getService(ConversationHandler.class);
		this.backGroundImg = backGroundImg;
		// Read by position in getView, so it needs one Boolean per entry of backGroundImg; a
		// shorter list throws on the missing index.
		this.downloadedFlags =downloadedFlags;
		this.bitmapLoader =new DialogController(activity);
		
	}

	@Override
	public final int getCount() {
		return backGroundImg.length;
	}

	@Override
	public final Object getItem(int position) {
		// Nothing is returned; callers index backGroundImg directly.
		return null;
	}

	@Override
	public final long getItemId(int id) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BackgroundViewHolder holder;
		// Only a new row inflates its layout and finds its two image views; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new BackgroundViewHolder(adapter);	
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.set_background_adapter, parent ,false);
			holder.backgroundImage=(ImageView) convertView.findViewById(R.id.img_BackGround);
			holder.stateIcon=(ImageView) convertView.findViewById(R.id.img_StateIcon);
			
			convertView.setTag(holder);
			
		} else {
			holder = (BackgroundViewHolder) convertView.getTag();
		}
			// Each bind replaces the old image, decoded to 100x100 so large backgrounds stay small
			// in the grid.
			Glide.with(activity).load(backGroundImg[position]).override(100, 100).into(holder.backgroundImage);
			// Visibility is reset first because a recycled row may have been hidden by the
			// downloaded branch.
			holder.stateIcon.setVisibility(View.VISIBLE);
			if(position == selectedPosition) {	
				holder.stateIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.cb_relativeapp_content_checked));
			}else {
				holder.stateIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_background_download));
				// The download icon is hidden only when the flag at this position is true, so a
				// row that is downloaded but not selected shows no icon.
				if((Boolean)downloadedFlags.get(position)){
					holder.stateIcon.setVisibility(View.GONE);
				}
			}
			
		// The listener is rebuilt on every bind so a recycled view reports its current position,
		// not the position it had before.
		convertView.setOnClickListener(new StickerItemClickListener(this,position));

		return convertView;
	}

}
