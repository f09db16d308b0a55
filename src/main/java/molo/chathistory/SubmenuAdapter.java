/*
 * Draws each SubmenuItem in the menu grid as an icon and a label, reading the owner's items list
 * directly, so changes to that list appear after notifyDataSetChanged. Each icon carries its
 * drawable id as a tag and the owner's shared click listener.
 */
package molo.chathistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appc.R;

/**
 * Presents the menu items in the grid
 */
final class SubmenuAdapter extends BaseAdapter {
    
    final ChatHistoryMenu owner;
    
    SubmenuAdapter(ChatHistoryMenu owner) {
        this.owner = owner;
    }
    
    @Override
    public final int getCount() {
        return this.owner.items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        // The grid reaches items only through getView by position, so no item object or id is
        // supplied.
        return null;
    }
    
    @Override
    public final long getItemId(int position) {
        return 0;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SubmenuViewHolder vh;
        
        if (convertView == null) {
            convertView = this.owner.activity.getLayoutInflater().inflate(R.layout.chat_submenu_panel_item, null);
            vh = new SubmenuViewHolder(this.owner);
            vh.icon = (ImageView) convertView.findViewById(R.id.img_sendtype_icon);
            vh.label = (TextView) convertView.findViewById(R.id.tv_sendtype_string);
            convertView.setTag(vh);
        } else {
            vh = (SubmenuViewHolder) convertView.getTag();
        }
        // The listener sits on the icon, not the whole cell, so taps on the label do nothing.
        vh.icon.setOnClickListener(this.owner.itemClickListener);
        
        final SubmenuItem i = (SubmenuItem) this.owner.items.get(position);
        // Items without a drawable get an empty label and tag 0, which MenuClickListener ignores.
        if (i.drawable == null) {
            vh.label.setText("");
            vh.icon.setTag(0);
            vh.icon.setBackgroundDrawable(null);
        } else {
            vh.icon.setBackgroundDrawable(i.drawable);
            vh.label.setText(i.label);
            vh.icon.setTag(i.icon);
        }
        // Cells with an empty label are painted with the base colour, as the filler items are.
        if (i.label.equals(""))
            convertView.setBackgroundColor(this.owner.activity.getResources().getColor(R.color.friend_base_color));

        return convertView;
    }
}
