/*
 * Draws a chat room's picture, file and video messages as rows for ChatMediaStorageActivity.
 * activity.items holds message ids. For each row, getView loads the message through chatManager
 * and MessageParser, records its position in retryCount, and sets the row's widgets from
 * activity.mode, the file on disk and fileTransferManager state. The four listeners are created
 * once and shared by all rows; they find their row again through the ViewHolder tag, or through
 * the message id tag on the select button. getItem and getItemId return fixed values, so code that
 * needs a row's data reads activity.items or the holder instead.
 */
package molo.chathistory;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.model.DataManager;

import java.io.File;
import java.text.SimpleDateFormat;

import molo.DataStructure.MessageInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.chat.MessageParser;
import molo.util.CommonUtils;

public final class MediaListAdapter extends BaseAdapter {
    ChatMediaStorageActivity activity;
    MediaListAdapter self;
    /**
     * Formats local send times as year/month/day followed by 24-hour hours and minutes.
     */
    SimpleDateFormat dateFormat;
    /**
     * Alpha runs from 0.4 to 0.4 over zero time with fillAfter, so it dims a row to 40% opacity at
     * once and keeps it dimmed.
     */
    AlphaAnimation blinkAnimation;
    /**
     * leftArrow marks messages whose readTime equals the user's moloid, and rightArrow marks all
     * others. Both are 50x50 bitmaps built once in the constructor.
     */
    Bitmap leftArrow;
    Bitmap rightArrow;
    public View.OnLongClickListener longClickListener;
    public View.OnClickListener clickListener;
    public View.OnClickListener selectListener;
    View.OnClickListener saveListener;
    final int selectLimit = 10;

    public MediaListAdapter(ChatMediaStorageActivity activity) {
        // These listeners only store this adapter, so they read activity at click time, after the
        // assignment below.
        longClickListener = new ItemLongClickListener(this);
        clickListener = new ItemClickListener(this);
        selectListener = new SelectToggleListener(this);
        saveListener = new SaveFileClickListener(this);
        this.activity = activity;
        self = this;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        blinkAnimation = new AlphaAnimation(0.4f, 0.4f);
        blinkAnimation.setDuration(0L);
        blinkAnimation.setFillAfter(true);
        leftArrow = AppUtils.createBitmap(R.drawable.icon_left_green_arrow, 50, 50);
        rightArrow = AppUtils.createBitmap(R.drawable.icon_right_white_arrow, 50, 50);
    }

    @Override
    public int getCount() {
        // Row count follows activity.items, the list of message ids.
        return activity.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder viewHolder;
        // A new row inflates the layout, caches its child views in a ViewHolder and attaches the
        // shared listeners once: the container gets click and long-click, and saveButton gets the
        // save listener. A recycled row reuses its holder and clears the thumbnail, so the
        // previous message's image is not left showing.
        if (itemView == null) {
            viewHolder = new ViewHolder(this);
            itemView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.chatmediastorage_adapter, parent, false);
            viewHolder.container = (FrameLayout) itemView.findViewById(R.id.fl_list_item);
            viewHolder.container.setOnClickListener(clickListener);
            viewHolder.container.setOnLongClickListener(longClickListener);
            viewHolder.selectButton = (Button) itemView.findViewById(R.id.ll_TransferSelect);
            viewHolder.selectIcon = (ImageView) itemView.findViewById(R.id.cb_TransferSeleted);
            viewHolder.backImage = (ImageView) itemView.findViewById(R.id.img_back);
            viewHolder.thumbnail = (NetworkImageView) itemView.findViewById(R.id.img_File);
            viewHolder.videoIcon = (ImageView) itemView.findViewById(R.id.img_video_icon);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.tv_File_Name);
            viewHolder.infoText = (TextView) itemView.findViewById(R.id.tv_FileInfo);
            viewHolder.sourceImage = (ImageView) itemView.findViewById(R.id.img_source);
            viewHolder.downloadedIcon = (ImageView) itemView.findViewById(R.id.img_downloaded);
            viewHolder.progressContainer = (FrameLayout) itemView.findViewById(R.id.fl_procbutton);
            viewHolder.saveButton = (Button) itemView.findViewById(R.id.btn_file);
            viewHolder.saveButton.setOnClickListener(saveListener);
            viewHolder.progressBar = (CircleProgressBar) itemView.findViewById(R.id.cpb_progress);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.thumbnail.setImageDrawable(null);
        }
        // items holds boxed Long ids, and the message is fetched and parsed again on every bind.
        long messageId = (Long) activity.items.get(position);
        OfflineService service = OfflineService.instance;
        MessageInfo info = MessageParser.fromMessage(OfflineService.getAppModel().chatManager.getMessageByMsgId(messageId));
        long fileName = 0;
        long dir = 0;
        // Takes dir and fileName from the extra info by status: 2 picture, 3 voice, 4 file, 6
        // video. progress is set to 1, 2 or 3 for picture, file and video. Any other status leaves
        // dir and fileName at 0.
        switch (info.status) {
            case 2:
                MsgPicInfo picInfo = (MsgPicInfo) info.extraInfo;
                fileName = picInfo.fileName;
                dir = picInfo.dir;
                activity.getClass();
                info.progress = 1;
                break;
            case 3:
                MsgVoiceInfo voiceInfo = (MsgVoiceInfo) info.extraInfo;
                fileName = voiceInfo.fileName;
                dir = voiceInfo.dir;
                break;
            case 4:
                MsgFileInfo fileInfo = (MsgFileInfo) info.extraInfo;
                fileName = fileInfo.fileName;
                dir = fileInfo.dir;
                activity.getClass();
                info.progress = 2;
                break;
            case 6:
                MsgVideoInfo videoInfo = (MsgVideoInfo) info.extraInfo;
                fileName = videoInfo.fileName;
                dir = videoInfo.dir;
                activity.getClass();
                info.progress = 3;
                break;
        }
        viewHolder.message = info;
        // ItemLongClickListener uses this stored position to look up the message id in
        // activity.items.
        info.retryCount = position;
        viewHolder.message.retryCount = position;
        // A message that is pending in pendingUploads has its entry replaced by this newly parsed
        // MessageInfo, so the queue now holds the object bound to this row.
        if (OfflineService.appModel.fileTransferManager.pendingUploads.containsKey(viewHolder.message.messageId)) {
            MessageInfo downloadInfo = viewHolder.message;
            OfflineService.appModel.fileTransferManager.pendingUploads.put(viewHolder.message.messageId, downloadInfo);
        }
        // Rows are recycled, so dimming from an earlier bind is removed here. It is applied again
        // below only in selection mode at the limit.
        itemView.clearAnimation();
        int modeValue = activity.mode;
        activity.getClass();
        // Mode 10002 is selection mode. The arrow and the progress area are hidden, and the select
        // button carries the message id as its tag for SelectToggleListener. The check icon
        // mirrors whether selectedItems contains that id.
        if (modeValue == 10002) {
            viewHolder.sourceImage.setVisibility(View.GONE);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.progressContainer.setVisibility(View.GONE);
            viewHolder.selectButton.setVisibility(View.VISIBLE);
            viewHolder.selectButton.setTag(Long.valueOf(messageId));
            viewHolder.selectButton.setOnClickListener(selectListener);
            if (activity.selectedItems.contains(messageId)) {
                CommonUtils.setCheckedImage(viewHolder.selectIcon, true);
            } else {
                CommonUtils.setCheckedImage(viewHolder.selectIcon, false);
            }
            // Once 10 items are selected, every row is dimmed, selected ones included, matching
            // the count at which SelectToggleListener refuses more.
            if (activity.selectedItems.size() >= 10) {
                itemView.startAnimation(blinkAnimation);
            }
            // The transfer button is shared by the whole screen but updated on each row bind. With
            // 3 selected it is enabled and its label ends in "(3)"; with none it is disabled and
            // shows the plain label.
            if (activity.selectedItems.size() != 0) {
                activity.transferButton.setEnabled(true);
                activity.transferButton.setText(activity.getString(R.string.string_item_Transfer) + "(" + activity.selectedItems.size() + ")");
            } else {
                activity.transferButton.setEnabled(false);
                activity.transferButton.setText(activity.getString(R.string.string_item_Transfer));
            }
            // Stretches the select button to the container's height. On a newly inflated row that
            // has not been laid out yet, getHeight can still return 0.
            viewHolder.selectButton.setHeight(viewHolder.container.getHeight());
        } else {
            viewHolder.sourceImage.setVisibility(View.VISIBLE);
            OfflineService service2 = OfflineService.instance;
            if (info.readTime == OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid()) {
                viewHolder.sourceImage.setImageBitmap(leftArrow);
            } else {
                viewHolder.sourceImage.setImageBitmap(rightArrow);
            }
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.progressContainer.setVisibility(View.VISIBLE);
            viewHolder.selectButton.setVisibility(View.GONE);
        }
        // The path is deviceId + "person/" + dir + "/" + fileName; for example, dir 12 and
        // fileName 345 give deviceId + "person/12/345".
        File file = new File(DataManager.deviceId + "person/" + dir + "/" + fileName);
        // A "_tmp" file is a partial download and does not count as present, so it never takes
        // the saved-file branch.
        File tempFile = new File(DataManager.deviceId + "person/" + dir + "/" + fileName + "_tmp");
        // Every status widget starts hidden, because recycled rows keep their earlier visibility,
        // and the checks below turn the needed ones back on.
        viewHolder.saveButton.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.backImage.setVisibility(View.GONE);
        IFileMsgExtra fileExtra = (IFileMsgExtra) info.extraInfo;
        // Directory 12 and file 345 give the key "12_345", which is used to look up both
        // pendingDownloads and savedFiles.
        String cacheKey = fileExtra.getDestinationDirectory() + "_" + fileExtra.getFileName();
        // With no finished file on disk, only a queued download shows progress, read from progressMap
        // by "dir_fileName".
        if (!file.exists()) {
            if (OfflineService.appModel.fileTransferManager.isQueued(viewHolder.message)) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                CircleProgressBar progressBar = viewHolder.progressBar;
                OfflineService service3 = OfflineService.instance;
                OfflineService.getAppModel();
                OfflineService service4 = OfflineService.instance;
                // The value is unboxed to int, so any queued message must have an entry under
                // cacheKey in pendingDownloads.
                progressBar.setProgress((Integer) OfflineService.getAppModel().fileTransferManager.pendingDownloads.get(cacheKey));
            }
        } else {
            OfflineService service5 = OfflineService.instance;
            // A file that exists shows the save button until savedFiles holds its key. The
            // button's tag is this ViewHolder, which SaveFileClickListener reads. Once the file is
            // saved, progress shows only while it is still queued.
            if (!OfflineService.getAppModel().fileTransferManager.savedFiles.containsKey(cacheKey)) {
                viewHolder.saveButton.setVisibility(View.VISIBLE);
                viewHolder.saveButton.setText(OfflineService.instance.getString(R.string.string_item_Save));
                viewHolder.saveButton.setTag(viewHolder);
            } else if (OfflineService.appModel.fileTransferManager.isQueued(viewHolder.message)) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                CircleProgressBar progressBar2 = viewHolder.progressBar;
                OfflineService service6 = OfflineService.instance;
                OfflineService.getAppModel();
                OfflineService service7 = OfflineService.instance;
                progressBar2.setProgress((Integer) OfflineService.getAppModel().fileTransferManager.pendingDownloads.get(cacheKey));
            }
        }
        viewHolder.videoIcon.setVisibility(View.GONE);
        // Pictures get a generic label and hide the save, progress and back widgets again. Files
        // show realName. Videos get the generic label plus the back image and video icon. Each of
        // these three cases shows the local send time.
        switch (info.status) {
            case 2:
                viewHolder.nameText.setText(OfflineService.instance.getString(R.string.file_Info));
                viewHolder.infoText.setText(dateFormat.format(Long.valueOf(CommonUtils.toLocalTime(info.sendTime))));
                viewHolder.saveButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.backImage.setVisibility(View.GONE);
                break;
            case 4:
                MsgFileInfo fileInfo2 = (MsgFileInfo) info.extraInfo;
                viewHolder.nameText.setText(fileInfo2.realName);
                viewHolder.infoText.setText(dateFormat.format(Long.valueOf(CommonUtils.toLocalTime(info.sendTime))));
                break;
            case 6:
                viewHolder.nameText.setText(OfflineService.instance.getString(R.string.file_Info));
                viewHolder.backImage.setVisibility(View.VISIBLE);
                viewHolder.videoIcon.setVisibility(View.VISIBLE);
                viewHolder.infoText.setText(dateFormat.format(Long.valueOf(CommonUtils.toLocalTime(info.sendTime))));
                break;
        }
        // currentUrl is cleared before emotionPanel.loadMessage fills this row's thumbnail.
        viewHolder.thumbnail.currentUrl = "";
        activity.emotionPanel.loadMessage(info, viewHolder.thumbnail);
        return itemView;
    }
}
