/*
 * Shows the sticker store list, one row per id in the sticker manager's enabled ids. Each row gets
 * its pack info, a preview icon, a badge for packs in the new-emotions list, the localized name
 * and an expiry line, plus a StoreItemClickListener. When a pack's icon is not yet on disk, the
 * row shows a placeholder and triggers a download. The first row also carries a header with the
 * enabled-pack count.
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

import gs.molo.moloapp.model.StickerManager;
import gs.molo.moloapp.model.StickerPackInfo;

import java.io.File;
import java.util.List;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

public final class EmotionStoreAdapter extends BaseAdapter {
    EmotionStoreActivity activity;
    private List downloadedList;

    public EmotionStoreAdapter(EmotionStoreActivity activity) {
        this.activity = activity;

    }

    @Override
    public final int getCount() {
        // getCount refreshes downloadedList as a side effect, and getView reads it for the badge,
        // so binding relies on getCount having been called first.
        downloadedList = OfflineService.getAppModel().stickerManager.getNewEmotions();
        return OfflineService.getAppModel().stickerManager.getEnabledIds().size();

    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChangeTypeListener holder;
        if (convertView == null) {
            holder = new ChangeTypeListener(this);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.emotionstore_adapter, parent, false);

            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_MyEmotionTitle);
            holder.titleButton = (Button) convertView.findViewById(R.id.btn_MyEmotionTitle);
            holder.previewImage = (ImageView) convertView.findViewById(R.id.img_MyEmotionPreview);
            holder.newBadge = (ImageView) convertView.findViewById(R.id.img_emotionNew);
            holder.newBadge.setVisibility(View.GONE);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_MyEmotionName);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_MyEmotionState);

            convertView.setTag(holder);
        } else {
            holder = (ChangeTypeListener) convertView.getTag();
        }

        // Only row 0 shows the header, and visibility is set in both branches because rows are
        // recycled. The count adds and then subtracts the emotion list size, so it equals the
        // enabled count: 4 enabled and 6 listed give 4 + 6 - 6 = 4.
        if (position == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleButton.setText(OfflineService.instance.getString(R.string.no_Download_Sticker)
                    + "(" + (OfflineService.getAppModel().stickerManager.getEnabledIds().size() + OfflineService.getAppModel().stickerManager.getEmotionList().size() - OfflineService.getAppModel().stickerManager.getEmotionList().size()) + ")");
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        StickerPackInfo emotionPack = (StickerPackInfo) OfflineService.getAppModel().stickerManager.stickerInfo.get(OfflineService.getAppModel().stickerManager.getEnabledIds().get(position));
        // A missing pack returns the row as it is, so a recycled row keeps its earlier content; a
        // disabled pack returns null instead of a view.
        if (emotionPack == null) {
            return convertView;

        } else if (!emotionPack.enabled) {
            return null;
        }
        if (emotionPack.id == 128) {
            OfflineService.imageCache.display("2131165783",
                    holder.previewImage);

        } else {
            if (downloadedList.contains(emotionPack.id)) { //有無新的瀏覽紀錄
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
            // Icons live at userKey + pack id + separator + "icon". If that file is absent, a
            // placeholder key is shown and a download is requested only while the sticker
            // manager's image cache has no entry for the id, so a pack already in that cache
            // requests nothing.
            if (!(new File(AppConfig.userKey + emotionPack.id + File.separator + "icon")).exists()) {
                OfflineService.imageCache.display("2131165808",
                        holder.previewImage);

                if (OfflineService.getAppModel().stickerManager.getImageCache().get(emotionPack.id + "") == null) {
                    OfflineService.getFileTransferManager().downloadSticker(emotionPack.id + "", "icon");

                }
            } else {
                OfflineService.imageCache.display(AppConfig.userKey + emotionPack.id + File.separator + "icon",
                        holder.previewImage);
            }

        }
        holder.nameView.setText(AppUtils.localizeText(emotionPack.name));

        // With no end time the row shows the no-limit text, with an id in expiredIds it shows the
        // expired text, and otherwise it shows the limit label followed by the end time formatted
        // with StickerManager.dateFormat.
        holder.stateView.setText(emotionPack.endTime == null ? OfflineService.instance.getString(R.string.no_Limit_Date) : (OfflineService.getAppModel().stickerManager.expiredIds.contains(emotionPack.id) ? OfflineService.instance.getString(R.string.over_Limit_Date) : OfflineService.instance.getString(R.string.limit_Date_Is) + StickerManager.dateFormat.format(emotionPack.endTime)));

        // A new listener is attached on every bind so the click carries this row's current
        // position.
        convertView.setOnClickListener(new StoreItemClickListener(this, position));

        return convertView;
    }
}
