/*
 * Adapter for the My Emotion list. Row 0 is a fixed Photo Paste entry that also carries a header
 * with the in-use sticker count; each later row shows one owned sticker pack, looked up by id in
 * the sticker manager on every bind. Icons come from a local folder when it exists; otherwise a
 * placeholder is shown and a download is started. Every row opens the pre-download screen through
 * OpenPreDownloadListener.
 */
package molo.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.model.StickerPackInfo;
import gs.molo.moloapp.model.StickerManager;

import java.io.File;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

public final class MyEmotionAdapter extends BaseAdapter {
	
	MyEmotionActivity owner; //記錄所在的 activity
	MyEmotionAdapter self = this;
	
	public int selectedPosition = 0;
	public int lastPosition = 0;
	
	public MyEmotionAdapter (MyEmotionActivity owner) {
		this.owner = owner;
	}

	/**
	 * One extra row for the Photo Paste entry; with 3 owned packs the count is 4.
	 */
	public final int getCount() {
		return OfflineService.getAppModel().stickerManager.getOwnedEmotions().size() + 1;
	}

	/**
	 * Items are not exposed through the adapter; rows read the sticker manager directly.
	 */
	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
				
		MyEmotionHolder holder = null;
        // Views are recycled: a new row inflates the layout and stores its child views in a holder
        // set as the tag, and a reused row takes the holder back from the tag.
        if (convertView == null) { 
    		holder = new MyEmotionHolder(this);
    		
    		LayoutInflater inflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.myemotion_adapter, parent, false);
    		
    		holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_MyEmotionTitle);
            holder.titleButton = (Button) convertView.findViewById(R.id.btn_MyEmotionTitle);
            holder.previewImage = (ImageView) convertView.findViewById(R.id.img_MyEmotionPreview);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_MyEmotionName);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_MyEmotionState);
            
        	convertView.setTag(holder);
        }else {
        	holder = (MyEmotionHolder) convertView.getTag();       	        	
        }
		
        // The header is shown on row 0 and hidden on all others, since a recycled row may have
        // shown it before.
        if (position == 0) { //標題
        	holder.titleLayout.setVisibility(View.VISIBLE);
        	holder.titleButton.setText(OfflineService.instance.getString(R.string.in_Use_Sticker)+"("+OfflineService.getAppModel().stickerManager.getEmotionList().size()+")");
        }else{
        	holder.titleLayout.setVisibility(LinearLayout.GONE);
        }
        
        StickerPackInfo stickerInfo = null;
        
        if (position == 0) { //Photo Paste 表情貼
        	holder.previewImage.setImageResource(R.drawable.paste_normal);
        	holder.nameView.setText(R.string.PhotoPaste);
        }else{		
        	// Rows after the first map to owned index position - 1, so row 2 shows the second
        	// owned pack.
        	int id = (Integer) (OfflineService.getAppModel().stickerManager.getOwnedEmotions().get(position - 1));
            stickerInfo = (StickerPackInfo) OfflineService.getAppModel().stickerManager.stickerInfo.get(id);

            // With no info for the id the row is returned as it is, so image, name, state and
            // click listener stay from any earlier binding.
            if (stickerInfo == null)
            	return convertView;            
                        
            // The pack's icon folder under the user's key prefix; whether it exists decides
            // between the local icon and the placeholder.
            File localFolder = new File(AppConfig.userKey + stickerInfo.id + File.separator + "icon");
                     
            //-- 內建表情貼
            if (stickerInfo.id == 128) {
            	// Pack id 128 is shown from a fixed image key and never starts an icon download.
            	OfflineService.imageCache.display("2131166005", holder.previewImage);
            //-- 非內建表情貼
            } else {
	            // Without the folder, a placeholder is shown and a download starts unless the
	            // sticker manager's image cache already has an entry for this id; a later bind
	            // shows the icon once the folder exists.
	            if (localFolder.exists() == false) {          
	            	
	            	//- 載入預設圖
	            	OfflineService.imageCache.display("2131165808", holder.previewImage);
	            
	            	//- 如果沒快取過圖, 就下載表情貼圖
	    			if (OfflineService.getAppModel().stickerManager.getImageCache().get(stickerInfo.id + "") == null) {  
	    				OfflineService.getFileTransferManager().downloadSticker(stickerInfo.id + "", "icon");
	    			}            	
	            } else {
	            	OfflineService.imageCache.display(AppConfig.userKey + stickerInfo.id + File.separator + "icon", holder.previewImage);
	            }	
            }
            holder.nameView.setText(AppUtils.localizeText(stickerInfo.name));
            // Made visible again because row 0 hides it and this view may be recycled from there.
            holder.stateView.setVisibility(View.VISIBLE);
        }
        
        if (position == 0) { //Photo Paste 表情貼
         	holder.stateView.setVisibility(View.GONE);
        }else{
        	// No end time means no limit; otherwise the state shows the formatted end date, or the
        	// expired text when the id is in expiredIds.
        	if (stickerInfo.endTime == null) {
        		holder.stateView.setText(OfflineService.instance.getString(R.string.no_Limit_Date));
        	}else {            		
        		if(OfflineService.getAppModel().stickerManager.expiredIds.contains(stickerInfo.id) == false )
        			holder.stateView.setText(OfflineService.instance.getString(R.string.limit_Date_Is)+StickerManager.dateFormat.format(stickerInfo.endTime));        			
        		else
        			holder.stateView.setText(OfflineService.instance.getString(R.string.over_Limit_Date));
        	}
        }
        
        // A new listener on every bind keeps the click tied to this row's current position.
        convertView.setOnClickListener(new OpenPreDownloadListener(this, position));
        
		return convertView;
	}
}
