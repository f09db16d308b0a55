/*
 * Shows the edit list of the user's sticker packs, backed by the activity's items list of pack
 * ids. Each row gets its pack info, icon, localized name and expiry line, and its delete button is
 * wired with a shared touch listener and a per-row DeleteStickerClickListener. Pack 128 gets a
 * fixed image and no delete button.
 */
package molo.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.model.StickerManager;
import gs.molo.moloapp.model.StickerPackInfo;

import java.io.File;

import molo.a.util.AppConfig;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

public final class MyEmotionEditAdapter extends BaseAdapter {
    MyEmotionEditActivity activity;
    MyEmotionEditAdapter self = this;
    public int selectedCount = 0;
    public int checkedCount = 0;
    View.OnTouchListener touchListener = new ScrollToBottomTask(this);

    public MyEmotionEditAdapter(MyEmotionEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed from the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChatActivityHandler holder;
        if (convertView == null) {
            holder = new ChatActivityHandler(this);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.set_myemotion_edit_adapter, parent, false);

            holder.image = (ImageView) convertView.findViewById(R.id.img_EditEmotionPreview);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_EditEmotionName);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_EditEmotionState);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_EmotionDelete);

            convertView.setTag(holder);
        } else {
            holder = (ChatActivityHandler) convertView.getTag();
        }
        // Visibility is reset on every bind, so a recycled row is shown whatever visibility it
        // carried before.
        convertView.setVisibility(View.VISIBLE);
        final StickerPackInfo emotionPack = (StickerPackInfo) OfflineService.getAppModel().stickerManager.stickerInfo.get(activity.items.get(position));
        // Without pack info the row is returned as it is, so a recycled row keeps its previous
        // content.
        if (emotionPack == null) {
            return convertView;

        }

        // Both branches set the delete button's visibility because rows are recycled; without
        // that, a row reused from pack 128 would keep its hidden button.
        if (((Integer) activity.items.get(position)).intValue() == 128) {
            holder.deleteButton.setVisibility(View.GONE);
            OfflineService.imageCache.display("2131166005",
                    holder.image);

        } else {

            OfflineService.imageCache.display(AppConfig.userKey + emotionPack.id + File.separator + "icon",
                    holder.image);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(AppUtils.localizeText(emotionPack.name));

        holder.stateView.setText(emotionPack.endTime == null ? OfflineService.instance.getString(R.string.no_Limit_Date) : (OfflineService.getAppModel().stickerManager.expiredIds.contains(emotionPack.id) ? OfflineService.instance.getString(R.string.over_Limit_Date) : OfflineService.instance.getString(R.string.limit_Date_Is) + StickerManager.dateFormat.format(emotionPack.endTime)));

        // One touch listener instance is shared by all rows, while the click listener is rebuilt
        // on each bind so it carries the current position.
        holder.deleteButton.setOnTouchListener(touchListener);
        holder.deleteButton.setOnClickListener(new DeleteStickerClickListener(this, position));

        return convertView;
    }


}
