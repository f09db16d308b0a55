/*
 * Renders news items as collapsible rows. setItems swaps in the list, and getView binds title,
 * time and content from each NewsItem. Only the row at selectedPosition shows its content panel
 * and the open arrow. NewsItemClickListener changes selectedPosition and calls
 * notifyDataSetChanged through self, so a click redraws every row against the new selection.
 */
package molo.gui.other.newsInformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import molo.appc.R;
import molo.data.news.NewsItem;

public final class NewsAdapter extends BaseAdapter {//ListView适配器

    NewInformationActivity activity;
    BaseAdapter self;
    ArrayList items;

    AdapterView.OnItemClickListener itemClickListener;//listView点击listener
    /**
     * -1 means no row is expanded, and it is the only value that leaves every content panel
     * hidden.
     */
    public int selectedPosition;//被选中的item的位置
    /**
     * Set by the click listener to the row that a click has just collapsed.
     */
    public int expandedPosition;//上次展开的item的位置

    public NewsAdapter(NewInformationActivity paramActivity) {
        items = new ArrayList();

        selectedPosition = -1;
        itemClickListener = new NewsItemClickListener(this);
        activity = paramActivity;
        self = this;
    }

    public final void setItems(ArrayList paramArrayList) {
        // Keeps the caller's list itself, so after the activity calls this the adapter and
        // newsData.newsList refer to the same list.
        items = paramArrayList;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }
    
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

	public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View localView;//要返回的view
        // Rows are recycled: a row is inflated and its views are cached in a ViewHolder tag only
        // when convertView is null; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder(this);
            localView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newinformation_adapter, parent, false);
            holder.titlePanel = (LinearLayout) localView.findViewById(R.id.ll_TitlePanel);

            holder.arrow = (ImageView) localView.findViewById(R.id.img_Arrow);
            holder.title = (TextView) localView.findViewById(R.id.tv_NewsTitle);
            holder.time = (TextView) localView.findViewById(R.id.tv_NewsTime);
            holder.contentPanel = (FrameLayout) localView.findViewById(R.id.fl_content);
            holder.content = (TextView) localView.findViewById(R.id.tv_NewsContent);
            holder.contentLoading = ((ProgressBar)localView.findViewById(R.id.pb_NewsContentloading));
            localView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            localView = convertView;
        }
        if (items.size() > 0) {
            holder.title.setText(((NewsItem)items.get(position)).getTitle());
            holder.time.setText(((NewsItem)items.get(position)).getTime());
            holder.content.setText(((NewsItem)items.get(position)).getContent());
        }
        
        // Once any row has been selected, the content spinner is hidden on every bound row,
        // including rows that are not expanded.
        if (selectedPosition != -1) {
            holder.contentLoading.setVisibility(View.GONE);
        }
        holder.titlePanel.setTag(position);

        // The item click listener is installed on the activity's list from here, again each time a
        // row is bound.
        activity.newsList.setOnItemClickListener(itemClickListener);

        // Both branches set the arrow and the panel because a recycled view keeps the previous
        // row's arrow image and panel visibility.
        if (position == selectedPosition) {
            holder.arrow.setImageResource(R.drawable.but_under_2);
            holder.contentPanel.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setImageResource(R.drawable.but_under_1);
            holder.contentPanel.setVisibility(View.GONE);
        }
        return localView;
    }
}
