/*
 * Feeds the send-type grid, one cell per label with an optional icon. Inflated cell views are
 * reused through the SendTypeHolder stored in each view's tag.
 */
package molo.chathistory;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appc.R;

public final class SendTypeAdapter
        extends BaseAdapter {
    ChatHistoryActivity activity;

    String[] labels;
    Drawable[] icons;

    int checkedIndex=0;//　 是否選擇指定 gridView item

    public int highlightIndex=0;


    public SendTypeAdapter(ChatHistoryActivity activity, String[] labels, Drawable[] icons) {
        this.activity = activity;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from labels alone, so icons must have at least as many entries, or
        // getView throws ArrayIndexOutOfBoundsException.
        return labels.length;
    }

    @Override
    public Object getItem(int arg0) {
        // Items carry no object or ID; callers work by position only.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    @Override
    public View getView(int itemIndex, View view, ViewGroup arg2) {
        SendTypeHolder holder;
        // A new cell view is inflated once and its holder stored in the tag; recycled views take
        // the holder back, so findViewById runs only once per view.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            holder=new SendTypeHolder(this);
            view = inflater.inflate(R.layout.sendtype_adapter, null);
            holder.icon = (ImageView) view.findViewById(R.id.img_sendtype_icon);
            holder.label=(TextView)view.findViewById(R.id.tv_sendtype_string);
            view.setTag(holder);
        }else{
            holder=(SendTypeHolder)view.getTag();
        }



        // Get the item data.
        if(icons[itemIndex]!=null){
            // A null icon skips this call, leaving the ImageView's drawable unchanged.
            holder.icon.setImageDrawable(icons[itemIndex]);
        }
        holder.label.setText(labels[itemIndex]);

        // A cell with an empty label gets the friend_base_color background.
        if(labels[itemIndex].equals("")){
            view.setBackgroundColor(activity.getResources().getColor(R.color.friend_base_color));
        }


        return view;
    }

}
