/*
 * Builds the photo-paste panel for the chat history screen: a grid of pasted photos through
 * PhotoPasteAdapter, an add button and tip shown when there are none, a bottom bar that toggles
 * edit mode, and a progress overlay. The photo list comes from the sticker manager's paste paths
 * and is reloaded by refresh, which setEditing always calls, so each mode change redraws from
 * stored data. Pending removals live in the adapter and must be committed before refresh clears
 * them.
 */
package molo.emotion;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.chathistory.ChatHistoryActivity;

public final class PhotoPasteView {

    /**
     * True while the grid shows delete icons; setEditing keeps it in step with the adapter's mode.
     */
    public boolean editing = false;

    /* package */ChatHistoryActivity chatActivity;
    private LayoutInflater inflater;
    private List
    photos;
    private View rootView = null;
    private TextView tipsText;
    private TextView finishText;
    private FrameLayout addBigButton;
    private GridView photoGrid;
    private FrameLayout bottomBar;
    private FrameLayout progressBar;
    private FrameLayout noImageLayout;
    PhotoPasteAdapter adapter;
    View.OnClickListener toggleListener = new EditToggleListener(this);

    View.OnClickListener addClickListener = new AddBigClickListener(this);


    public PhotoPasteView(ChatHistoryActivity activity) {
        this.chatActivity = activity;
        this.inflater = this.chatActivity.getLayoutInflater();
        photos = new ArrayList();
        // Loaded before the adapter is created, so the adapter starts with this same list object.
        loadPhotos();
        rootView = inflater.inflate(R.layout.emotion_photo_paste, null);
        tipsText = (TextView)rootView.findViewById(R.id.tv_tips);
        finishText = (TextView)rootView.findViewById(R.id.tv_edit_finish);
        addBigButton = (FrameLayout)rootView.findViewById(R.id.fl_add_big);
        photoGrid = (GridView)rootView.findViewById(R.id.gv_photoGirdView);

        bottomBar = (FrameLayout)rootView.findViewById(R.id.fl_BottomBar);
        progressBar = (FrameLayout)rootView.findViewById(R.id.fl_progress);
        noImageLayout = (FrameLayout)rootView.findViewById(R.id.fl_noImageDel);

        bottomBar.setOnClickListener(toggleListener);
        addBigButton.setOnClickListener(addClickListener);
        adapter = new PhotoPasteAdapter(this.chatActivity, this.photos);

        // With no photos the grid gets no adapter here, and the layout's own visibility applies
        // until refresh.
        if (photos.size() > 0) {
            noImageLayout.setVisibility(View.GONE);
            addBigButton.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.VISIBLE);
            photoGrid.setAdapter(adapter);
        }

    }

    public final View getView() {
        return rootView;
    }

    /**
     * editFinish true ends editing and false starts it; either way the panel refreshes, which
     * drops pending removals.
     */
    public final void setEditing(boolean editFinish) {
        if (editFinish){
            editing = false;
            adapter.setEditMode(false);
            finishText.setVisibility(View.INVISIBLE);
        } else {
            editing = true;
            adapter.setEditMode(true);
            finishText.setVisibility(View.VISIBLE);
        }
        refresh();
    }

    public final int getPhotoCount() {
        return this.photos.size();
    }

    /**
     * The overlay's touch listener consumes touches while the progress shows and passes them on
     * when it is hidden.
     */
    public final void setProgressVisible(boolean showProgress) {
        int visible = showProgress ? View.VISIBLE : View.INVISIBLE;
        this.progressBar.setVisibility(visible);
        this.progressBar.setOnTouchListener(new TouchBlockListener(this, showProgress));
    }

    /**
     * Called when the last photo is removed in edit mode; the grid and bottom bar are left as they
     * are.
     */
    public final void showEmpty() {
        noImageLayout.setVisibility(View.VISIBLE);
        addBigButton.setVisibility(View.INVISIBLE);
        tipsText.setVisibility(View.GONE);
    }

    /**
     * Reloads the paths and switches the visible parts between the grid and the add prompt;
     * setting the adapter again makes the grid rebind. Pending removals are cleared, so they are
     * lost unless commitRemoval ran first, as EditToggleListener does.
     */
    public final void refresh() {
        loadPhotos();
        if (photos.size() > 0) {
            addBigButton.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            noImageLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.VISIBLE);

            adapter.setPaths(photos);
            photoGrid.setAdapter(adapter);
        }else {
            addBigButton.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
            noImageLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            photoGrid.setVisibility(View.GONE);
        }

        adapter.removedNames.clear();
        Log.d("debug", "notifyPhotoPasteAdapter");
    }

    private void loadPhotos() {
        // Replaces the reference; the adapter keeps the old list until setPaths is called.
        photos = OfflineService.appModel.stickerManager.getPasteFilePaths();
    }
}
