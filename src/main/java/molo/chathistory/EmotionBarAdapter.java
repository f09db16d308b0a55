/*
 * Supplies the buttons of the horizontal emotion bar: position 0 opens recently used items,
 * position 1 opens photo pastes, the last position is the plus button, and the positions in
 * between map to the app model's sticker ids. Each button's click listener changes the panel's
 * selectedTab and reloads its grid. The adapter keeps the holder of every row it inflates so it
 * can enable all buttons or disable the ones tagged with a sticker id. The panel must exist before
 * construction, since the constructor puts it on the recent tab.
 */
package molo.chathistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appc.OfflineService;
import molo.appc.R;

/**
 * 表情欄位 (表情、貼圖欄)的顯示 Adapter
 */
public final class EmotionBarAdapter extends BaseAdapter
{
    final EmotionPanel emotionPanel;

    /**
     * 欄位顯示設定
     */
    private int visibleCount = 3;

    /**
     * Grows by one holder each time getView inflates a new row; recycled rows are not added again.
     */
    private List itemViews = new ArrayList(); // ImageButton View 的清單

    /**
     * 與事件綁定的設定
     */
    View.OnClickListener recentClickListener = new RecentTabClickListener(this);

    View.OnClickListener photoPasteClickListener = new PhotoPasteTabClickListener(this);

    View.OnClickListener addClickListener = new AddEmotionClickListener(this);

    /**
     * 建構子
     */
    public EmotionBarAdapter(EmotionPanel emotionPanel)
    {
        this.emotionPanel = emotionPanel;

        OfflineService.getAppModel();
        // -2 selects the recent tab, so the first bind of position 0 disables its button and loads
        // the recent emotions.
        emotionPanel.selectedTab = -2;
    }

    /**
     * 將所有按鈕設為 enable
     */
    public final void enableAll()
    {
        Iterator iterator = itemViews.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                return;
            }

            EmotionBarViewHolder holder = (EmotionBarViewHolder) iterator.next();
            holder.button.setEnabled(true);
        } while (true);
    }

    /**
     * 將 tag 為指定貼圖 id 的按鈕設為 disable
     * @param j 貼圖 id
     */
    public final void disableTab(int j)
    {
        Iterator iterator = itemViews.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                return;
            }

            EmotionBarViewHolder holder = (EmotionBarViewHolder) iterator.next();
            // Only sticker buttons get an Integer tag in getView, so the null check skips the
            // fixed buttons.
            if (holder.button.getTag() != null && ((Integer) holder.button.getTag()).intValue() == j)
            {
                holder.button.setEnabled(false);
            }
        } while (true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount()
    {
        // Recent、PhotoPaste、+ 按鈕，再加上各貼圖
        return visibleCount + OfflineService.appModel.stickerManager.stickerIds.size();
    }

    /**
     * 用position取得AdapterView裡目標項目
     */
    @Override
    public final Object getItem(int position)
    {
        return position;
    }

    /**
     * 用position取的AdapterView裡目標項目
     */
    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        EmotionBarViewHolder emotionBarViewHolder;
        if (view == null)
        {
            emotionBarViewHolder = new EmotionBarViewHolder(this);
            view = emotionPanel.inflater.inflate(R.layout.emotion_bar, null);

            emotionBarViewHolder.button = (ImageButton) view
                    .findViewById(R.id.btn_EmotionBar);

            // One sixth of the screen per button, matching the bar width EmotionPanel sets as
            // screenWidth / 6 times getCount.
            emotionBarViewHolder.button.getLayoutParams().width = OfflineService.screenWidth / 6;
            view.setTag(emotionBarViewHolder); // 將物件放進ImageButtonTag
            itemViews.add(emotionBarViewHolder);
        }
        else
        {
            emotionBarViewHolder = (EmotionBarViewHolder) view.getTag();
        }

        if (i == 0)
        {
            emotionBarViewHolder.button.setImageResource(R.drawable.icon_actor_recent_style);
            emotionBarViewHolder.button.setScaleType(ScaleType.CENTER_INSIDE);
            emotionBarViewHolder.button.setOnClickListener(recentClickListener);

            // 目前選取最近使用
            if (emotionPanel.selectedTab == -2)
            {
                // Runs on every bind of position 0 while recent is selected, so the recent grid is
                // reloaded whenever the bar redraws that button.
                emotionBarViewHolder.button.setEnabled(false);
                emotionPanel.loadEmotions(emotionPanel.selectedTab);
            }
        }
        else if (i == 1)
        {
            // The photo paste tab's icon is loaded by the record panel under the key "paste".
            emotionPanel.activity.recordPanel.loadIcon(
                    String.valueOf("paste"),
                    emotionBarViewHolder.button);
            emotionBarViewHolder.button.setScaleType(ScaleType.FIT_CENTER);
            emotionBarViewHolder.button.setOnClickListener(photoPasteClickListener);
        }
        else if (i == getCount() - 1) // + 按鈕
        {
            // Checked after positions 0 and 1, so with no stickers getCount is 3 and position 2 is
            // the plus button; with two stickers it is position 4.
            emotionBarViewHolder.button.setImageResource(R.drawable.icon_actor_plus);
            emotionBarViewHolder.button.setScaleType(ScaleType.CENTER_INSIDE);
            emotionBarViewHolder.button.setOnClickListener(this.addClickListener);
        }
        else
        {
            // Positions from 2 to getCount() - 2 map to stickerIds index i - 2; e.g. with stickers
            // [101, 102], position 3 reads 102.
            int iconId = (Integer) OfflineService.appModel.stickerManager
                    .stickerIds.get(i - 2); // -2: Recent, PhotoPaste
            emotionPanel.activity.recordPanel.loadIcon(String.valueOf(iconId),
                    emotionBarViewHolder.button);
            emotionBarViewHolder.button.setOnClickListener(new EmotionBarItemClickListener(this, iconId));
            emotionBarViewHolder.button.setScaleType(ScaleType.FIT_CENTER);
            // The tag lets disableTab find this button by sticker id.
            emotionBarViewHolder.button.setTag(iconId);
        }

        // 回傳最後的 convertView 結果 (ImageButton)
        return view;
    }
}
