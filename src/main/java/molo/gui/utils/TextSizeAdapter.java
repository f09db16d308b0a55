/*
 * Lists the text size choices from AppConfig.sizeLabels, one button per choice, each previewed at
 * its size from AppConfig.fontSizes. The row matching the activity's textSizeIndex shows a check
 * icon. Each button carries its ItemHolder as a tag, which ItemClickListener reads to apply the
 * choice.
 */
package molo.gui.utils;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import molo.a.util.AppConfig;
import molo.appc.R;

public final class TextSizeAdapter extends BaseAdapter {

    /**
     * One listener is shared by every row, and the button's tag tells the rows apart.
     */
    View.OnClickListener     itemClickListener = new ItemClickListener(this);
    
    TextSizeAdapter          self;
    TextSizePopup            popup;
    
    public TextSizeAdapter(TextSizePopup popup) {
        this.popup = popup;
        this.self = this;
    }

    @Override
    public final int getCount() {
        // AppConfig.fontSizes must have at least this many entries, since getView indexes it by
        // the same position.
        return AppConfig.sizeLabels.length;
    }

    @Override
    public final Object getItem(int position) {
        // No item object or id is provided here; picks go through button clicks instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(popup.activity);
            holder = new ItemHolder(this);
            convertView = inflater.inflate(R.layout.popup_checktextview_item, null);
            holder.button = (Button) convertView.findViewById(R.id.btn_music);
            holder.button.setOnClickListener(itemClickListener);
            // The button's tag is how ItemClickListener finds the holder and its position.
            holder.button.setTag(holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.rb_music);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Set on every bind, because recycled rows move to other positions.
        holder.position = position;
        // Example: a fontSizes[2] of 20 shows that row's label at 20 sp.
        holder.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSizes[position].intValue());
        if (popup.activity.textSizeIndex == position) {
            holder.icon.setImageResource(R.drawable.icon_blue_confirm);
        } else {
            // Clears a check left on a recycled row that was the selected one.
            holder.icon.setImageDrawable(null);
        }
        holder.button.setText(AppConfig.sizeLabels[position]);
        return convertView;
    }
}
