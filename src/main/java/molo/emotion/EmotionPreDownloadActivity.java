package molo.emotion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.EventDispatcher;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.StickerManager;
import gs.molo.moloapp.model.StickerPackInfo;

import java.io.File;
import java.util.List;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.cropimage.CropImageActivity;

/**
 * One sticker pack before and after its download, opened with the pack id in "EmotionSn". It
 * shows the pack's preview, name and end date and all its stickers; a tap on a sticker shows it
 * large for two seconds. The download button fetches the pack (18007 to the data thread) and the
 * sticker events report the progress. Pack 0 is Photo Paste: the user's own photo stickers, which
 * can be added, removed in edit mode and are uploaded after cropping.
 */
public class EmotionPreDownloadActivity extends moloActivity {
    EmotionPreDownloadActivity activity;
    int packId;
    final Handler handler = new Handler();
    /** Sticker grid position whose large preview is shown, -1 for none. */
    int pendingIndex = -1;
    /** Time in ms after which HidePreviewRunnable hides the large preview. */
    long elapsedTime = 0L;
    FrameLayout maskLayout;
    ImageView emotionImage;
    ImageView previewImage;
    ProgressBar previewLoading;
    TextView nameText;
    TextView stateText;
    Button downloadButton;
    ProgressBar downloadProgress;
    GridView stickerGrid;
    FrameLayout pasteProgress;
    TextView noPasteText;
    Button editButton;
    PhotoPasteAdapter pasteAdapter;
    boolean editMode = false;
    EventDispatcher emotionStore;
    final PackEventListener eventListener = new PackEventListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // A missing "EmotionSn" extra reads as 0, so the screen then opens on Photo Paste.
        this.packId = getIntent().getIntExtra("EmotionSn", 0);
        LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.emotion_predownload_activity, null);
        this.maskLayout = (FrameLayout) rootView.findViewById(R.id.fl_mask);
        this.emotionImage = (ImageView) rootView.findViewById(R.id.img_EmotionPreview);
        this.previewImage = (ImageView) rootView.findViewById(R.id.img_MyEmotionPreview);
        this.previewLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        this.nameText = (TextView) rootView.findViewById(R.id.tv_MyEmotionName);
        this.stateText = (TextView) rootView.findViewById(R.id.tv_MyEmotionState);
        this.downloadButton = (Button) rootView.findViewById(R.id.btn_Download);
        this.downloadProgress = (ProgressBar) rootView.findViewById(R.id.pb_Download);
        this.stickerGrid = (GridView) rootView.findViewById(R.id.gv_EmotionPack);
        this.pasteProgress = (FrameLayout) rootView.findViewById(R.id.fl_progress);
        this.noPasteText = (TextView) rootView.findViewById(R.id.tv_noPaste);
        this.editButton = (Button) rootView.findViewById(R.id.btn_Edit);
        // The mask and large sticker stay hidden until a sticker is tapped; getViewByPosition
        // shows them.
        this.maskLayout.setVisibility(View.INVISIBLE);
        this.emotionImage.setVisibility(View.GONE);
        this.downloadProgress.setVisibility(View.GONE);
        this.pasteProgress.setVisibility(View.INVISIBLE);
        this.noPasteText.setVisibility(View.GONE);
        if (this.packId == 0) {
            showPhotoPaste(rootView);
        } else {
            showPack(rootView);
        }
        this.emotionStore = OfflineService.serviceLocator.getEventDispatcher();
        // Registered only after every view is built, because events touch these views; onDestroy
        // removes it again.
        this.emotionStore.addCallback(this.eventListener);
        setView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the photo pastes may have changed while another screen (the crop screen's upload) was on top
        refreshPasteList();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the dispatcher from calling into this screen once it is finished.
        this.emotionStore.removeCallback(this.eventListener);
        // Drops every pending post on this handler, so none runs against views of a destroyed
        // screen.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showPack(LinearLayout rootView) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_EmotionSet));
        this.editButton.setVisibility(View.GONE);
        StickerManager stickers = OfflineService.getAppModel().stickerManager;
        StickerPackInfo pack = (StickerPackInfo) stickers.stickerInfo.get(Integer.valueOf(this.packId));
        // If the manager has no info for this id, the name and date lines are left as laid out.
        if (pack != null) {
            this.nameText.setText(AppUtils.localizeText(pack.name));
            // No end date shows "no limit"; an id in expiredIds shows "expired"; otherwise the
            // formatted end date follows the label.
            this.stateText.setText(pack.endTime == null ? OfflineService.instance.getString(R.string.no_Limit_Date)
                    : (stickers.expiredIds.contains(this.packId) ? OfflineService.instance.getString(R.string.over_Limit_Date)
                    : OfflineService.instance.getString(R.string.limit_Date_Is) + StickerManager.dateFormat.format(pack.endTime)));
        }
        // The pack preview comes from the pack's icon; PreviewUpdateRunnable shows it once loaded.
        this.previewImage.setVisibility(View.INVISIBLE);
        String iconPath = this.packId == 128 ? "2131166005" : AppConfig.userKey + this.packId + File.separator + "icon";
        // Pack 128 is never fetched here; other icons are fetched only when not yet on disk.
        // display is still called at once in both cases.
        if (this.packId != 128 && !new File(iconPath).exists()) {
            OfflineService.getFileTransferManager().downloadSticker(this.packId + "", "icon");
        }
        OfflineService.imageCache.display(iconPath, this.previewImage, null, new ImageLoadCallback(this));
        this.stickerGrid.setAdapter(new EmotionPackAdapter(this, this.packId));
        this.stickerGrid.setOnItemClickListener(new StickerItemClickListener(this));
        this.downloadButton.setOnClickListener(new DownloadClickListener(this));
        showDownloadState();
    }

    private void showPhotoPaste(LinearLayout rootView) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.PhotoPaste));
        this.nameText.setText(R.string.PhotoPaste);
        this.stateText.setVisibility(View.GONE);
        this.previewLoading.setVisibility(View.GONE);
        this.previewImage.setImageResource(R.drawable.paste_normal);
        this.downloadButton.setVisibility(View.GONE);
        List paths = OfflineService.getAppModel().stickerManager.getPasteFilePaths();
        this.pasteAdapter = new PhotoPasteAdapter(this, paths);
        this.stickerGrid.setAdapter(this.pasteAdapter);
        this.editButton.setOnClickListener(new EditClickListener(this));
        // An empty paste list shows the hint; the edit button stays usable.
        if (paths.size() == 0)
            showPasteEmpty();
    }

    /** Owned packs show "downloaded"; the others can be fetched. */
    final void showDownloadState() {
        // Ownership is membership of the pack id in the manager's emotion list.
        boolean owned = OfflineService.getAppModel().stickerManager.getEmotionList().contains(Integer.valueOf(this.packId));
        // An owned pack cannot be downloaded again, so its button is disabled.
        this.downloadButton.setEnabled(!owned);
        this.downloadButton.setText(owned ? R.string.emotion_downloaded : R.string.emotion_download);
    }

    /**
     * The grid cell of a sticker; its sticker is shown large in the preview until
     * HidePreviewRunnable hides it again.
     */
    final View getViewByPosition(int position) {
        // getChildAt counts visible children only, so the position is shifted by the first visible
        // one; an off-screen position gives null.
        View cell = this.stickerGrid.getChildAt(position - this.stickerGrid.getFirstVisiblePosition());
        // Positions are built as pack id and two-digit slot, as EmotionPackAdapter does.
        int slot = Integer.valueOf(this.packId + (position < 10 ? "0" : "") + position);
        EmotionPackAdapter.loadEmotionImage(slot, this.emotionImage);
        this.maskLayout.setVisibility(View.VISIBLE);
        this.emotionImage.setVisibility(View.VISIBLE);
        return cell;
    }

    /** The last photo paste is gone: the hint is shown, editing can still be finished. */
    public final void showPasteEmpty() {
        this.noPasteText.setVisibility(View.VISIBLE);
    }

    /** The photo pastes changed on the server: shows them again and ends the upload wait. */
    public final void refreshPasteList() {
        // Only the Photo Paste screen has an adapter, so on other packs this does nothing.
        if (this.pasteAdapter == null)
            return;
        List paths = OfflineService.getAppModel().stickerManager.getPasteFilePaths();
        this.pasteAdapter.setPaths(paths);
        this.pasteAdapter.notifyDataSetChanged();
        // The empty hint follows the refreshed list in both directions.
        this.noPasteText.setVisibility(paths.size() == 0 ? View.VISIBLE : View.GONE);
        // A fresh list means any upload has finished, so the cover is lifted.
        setUploading(false);
    }

    /**
     * Turns the photo paste edit mode on or off; leaving it deletes the photos marked meanwhile.
     */
    public final void setEditMode(boolean editing) {
        // Edit mode exists only on the Photo Paste screen.
        if (this.pasteAdapter == null)
            return;
        // Marked photos are deleted only on the switch from editing to not editing; a repeated
        // "off" commits nothing.
        if (this.editMode && !editing)
            this.pasteAdapter.commitRemoval();
        this.editMode = editing;
        this.pasteAdapter.setEditMode(editing);
        this.editButton.setText(editing ? R.string.string_btn_Finish : R.string.emotion_edit);
        setUploading(false);
    }

    /** While a photo paste uploads, a progress layer covers the grid and takes its touches. */
    final void setUploading(boolean uploading) {
        this.pasteProgress.setVisibility(uploading ? View.VISIBLE : View.INVISIBLE);
        // A new touch listener goes in on every call, carrying the current flag.
        this.pasteProgress.setOnTouchListener(new DisableTouchListener(this, uploading));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                // The picked photo is cropped square to 240 x 240 as a photo paste (type 2); the
                // crop screen uploads it and answers as request 13.
                if (data != null && data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST") != null) {
                    // Only the first selected path is cropped; any further picks are ignored.
                    Intent intent = new Intent(this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST").get(0));
                    bundle.putInt("output_w", 240);
                    bundle.putInt("output_h", 240);
                    bundle.putInt("Proportion_w", 1);
                    bundle.putInt("Proportion_h", 1);
                    bundle.putInt("type", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 13);
                    // The grid stays covered until the crop screen answers 97 or the paste list is
                    // refreshed on resume.
                    setUploading(true);
                }
                break;
            case 13:
                // Only result 97 lifts the cover here; other results leave it to refreshPasteList.
                if (resultCode == 97)
                    setUploading(false);
                break;
        }
    }

    /** Download button. */
    static final class DownloadClickListener implements View.OnClickListener {
        final EmotionPreDownloadActivity activity;

        DownloadClickListener(EmotionPreDownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Without a network nothing is sent, and the button keeps its state.
            if (!AppUtils.isNetworkAvailable(this.activity)) {
                Toast.makeText(this.activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
                return;
            }
            // The button stays disabled until a success or failure event calls showDownloadState.
            this.activity.downloadButton.setEnabled(false);
            this.activity.downloadButton.setText(R.string.downloading);
            this.activity.downloadProgress.setProgress(0);
            this.activity.downloadProgress.setVisibility(View.VISIBLE);
            // The data thread gets the pack id; progress comes back through PackEventListener.
            OfflineService.appModel.postToDataThread(MessageFactory.create(18007, Integer.valueOf(this.activity.packId)));
        }
    }

    /** Edit / finish button of the photo pastes. */
    static final class EditClickListener implements View.OnClickListener {
        final EmotionPreDownloadActivity activity;

        EditClickListener(EmotionPreDownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.setEditMode(!this.activity.editMode);
        }
    }

    /** Progress and end of this pack's download. */
    static final class PackEventListener implements EmotionEventListener {
        final EmotionPreDownloadActivity activity;

        PackEventListener(EmotionPreDownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onMessageEvent(Message message) {
            Object[] args = (Object[]) message.obj;
            // args[0] is the kind of report; for 1, args[1] is the percent and args[2] the pack;
            // for 18, args[1] is the pack.
            switch (((Integer) args[0]).intValue()) {
                case 1:
                    // Progress for other packs is ignored.
                    if (((Integer) args[2]).intValue() == this.activity.packId)
                        this.activity.downloadProgress.setProgress(((Integer) args[1]).intValue());
                    break;
                case 18:
                    if (((Integer) args[1]).intValue() != this.activity.packId)
                        break;
                    this.activity.downloadProgress.setVisibility(View.GONE);
                    this.activity.showDownloadState();
                    // Tells the calling screen a pack was downloaded, so it can refresh its list.
                    this.activity.setResult(RESULT_OK);
                    break;
                case 19:
                case 20:
                    this.activity.downloadProgress.setVisibility(View.GONE);
                    this.activity.showDownloadState();
                    Toast.makeText(this.activity, R.string.download_Fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public final void onResume() {
            this.activity.downloadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onStateEvent(Message message) {
        }

        @Override
        public final void onDestroy() {
        }

        @Override
        public final void onPause() {
        }
    }
}
