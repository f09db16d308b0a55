/*
 * Grid adapter for photo-paste images, backed by a list of file paths whose names are numeric ids.
 * It shows at most eight cells, ending with an add cell while there is room. In edit mode each
 * photo shows a delete icon; deletions are only collected in removedNames until commitRemoval
 * passes them to the sticker manager. Built for chat history, a tapped photo is sent; built for
 * the pre-download screen, photo taps do nothing.
 */
package molo.emotion;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chathistory.ChatHistoryActivity;

final class PhotoPasteAdapter extends BaseAdapter {
	
	/**
	 * Toggled by setEditMode; controls the delete icons and whether the add cell responds.
	 */
	private boolean editMode = false;
	
	/**
	 * Cap on the number of cells, the add cell included.
	 */
	public final int maxCount = 8;
	
    public Activity context;
    public LayoutInflater inflater;
    List
            paths;
    /**
     * True only for the chat history constructor; makes photo taps send.
     */
    private boolean isChatHistory = false;
    /**
     * File names of photos removed in edit mode but not yet deleted from the sticker manager.
     */
    public List removedNames;
    View.OnClickListener addListener = new AddPhotoListener(this);

    View.OnClickListener removeListener = new RemovePhotoListener(this);

    View.OnClickListener sendListener = new SendPhotoListener(this);

    public PhotoPasteAdapter(ChatHistoryActivity activity, List
    paths) {
        this.context = activity;
        this.inflater = activity.getLayoutInflater();
        this.paths = paths;
        removedNames = new ArrayList();
        isChatHistory = true;
    }

    public PhotoPasteAdapter(EmotionPreDownloadActivity activity, List
    paths) {
        this.context = activity;
        this.inflater = activity.getLayoutInflater();
        this.paths = paths;
        removedNames = new ArrayList();
    }

    /**
     * Does nothing when no removal is pending; otherwise marks the update manager busy, passes the
     * names as an array to deleteStickers and clears the pending list.
     */
    public final void commitRemoval() {
        if (removedNames.size() > 0) {
        	OfflineService.instance.getUpdateManager().setBusy(true);
        	String[] emotions = (String[]) removedNames.toArray(new String[removedNames.size()]);
            OfflineService.appModel.stickerManager.deleteStickers(emotions);
            notifyDataSetChanged();
            removedNames.clear();
        }
    }

    public final void setPaths(List
    paths) {
        this.paths = paths;
    }

    /**
     * Notifies so every visible cell rebinds with the new delete-icon state.
     */
    public final void setEditMode(boolean value) {
        editMode = value;
        notifyDataSetChanged();
    }

    /**
     * Example: 3 paths give 4 cells with the add cell last; 8 or more paths give 8 cells and no
     * add cell, so paths past the eighth are not shown.
     */
    public final int getCount() {
        if (paths.size() < maxCount)
            return paths.size() + 1;
        else
            return maxCount;
    }

    public final Object getItem(int position) {
    	
        return position;
    }

    public final long getItemId(int position) {
    	
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        PhotoPasteHolder holder = null;
        if (convertView == null) {
            holder = new PhotoPasteHolder(this);
            convertView = inflater.inflate(R.layout.emotion_photo_paste_item, null);
            // Cells are a quarter of the screen width less 18 px, with 9 px padding on each side;
            // at 1080 px wide that is 270 and 252.
            int scrWidth = OfflineService.screenWidth / 4;
            int imageSize = scrWidth - 18;
            convertView.measure(scrWidth, scrWidth);
            convertView.setPadding(9, 9, 9, 9);
            convertView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
            holder.image = (NetworkImageView)convertView.findViewById(R.id.iv_add);
            holder.deleteIcon = (ImageView)convertView.findViewById(R.id.iv_del);
            holder.mask = (FrameLayout)convertView.findViewById(R.id.fl_mask);

            // A default listener only; every bind below sets the listener for the cell's current
            // role.
            holder.image.setOnClickListener(addListener);
            convertView.setTag(holder);
        } else {
            holder = (PhotoPasteHolder)convertView.getTag();
        }

        // Positions are stored on every bind because cells are recycled; RemovePhotoListener reads
        // the delete icon's tag and SendPhotoListener reads the image's image_tag.
        holder.deleteIcon.setTag(Integer.valueOf(position));
        holder.image.setTag(R.id.image_tag, Integer.valueOf(position));

        if (editMode)
            holder.deleteIcon.setVisibility(View.VISIBLE);
        else
            holder.deleteIcon.setVisibility(View.INVISIBLE);

        //add rect button
        if (position == getCount() - 1 && paths.size() < maxCount) {

            // The add cell exists only while paths are below the cap; in edit mode it is blanked
            // and taps on it do nothing.
            if (!editMode) {
                holder.image.setImageResource(R.drawable.btn_add_rect_gray);
                holder.image.setOnClickListener(addListener);
            } else {
                holder.image.setImageDrawable(null);
                holder.image.setOnClickListener(null);
            }

            // The add cell never shows a delete icon or mask, overriding the edit-mode setting
            // above.
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            holder.mask.setVisibility(View.INVISIBLE);
        } else {
            String path = (String)paths.get(position);

            // The file name must parse as a long, since it is the photo id used for the save path,
            // cache suffix and icon request; otherwise Long.valueOf throws NumberFormatException.
            File file = new File(path);
            String moloKey = OfflineService.appModel.settingsManager.getUserInfo().getMoloKey();
            NetworkImageView networkImage = holder.image;
            ImageRequest request = new ImageRequest();
            request.savePath = FileUtils.getPhotoPasteImagePath(moloKey, Long
                    .valueOf(file.getName()));
            request.cacheSuffix = String.valueOf(file.getName());
            request.url = "https://files.example/app/mystickers.php";
            request.requestBody = FileTransferManager.buildIconRequest(moloKey, Long
                    .valueOf(file.getName()).longValue());
            request.errorId = R.drawable.icon_paste_right_error;
            request.scaleMode = 1;
            networkImage.loadImage(request.savePath, request);

            // Photo taps send only in chat history; elsewhere they do nothing.
            if (isChatHistory)
                holder.image.setOnClickListener(sendListener);
            else
                holder.image.setOnClickListener(null);

            holder.deleteIcon.setOnClickListener(removeListener);
        }

        return convertView;
    }

}
