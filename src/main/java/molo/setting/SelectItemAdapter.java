/*
 * Lists the panel's items as buttons and puts a check mark on the row whose position equals the
 * activity's selectedAlarmIndex. Rows reuse a SelectItemHolder kept in both the view tag and the
 * button tag. Every button shares one SelectItemClickListener, which reads the row's position from
 * that holder.
 */
package molo.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import molo.appc.R;

public final class SelectItemAdapter extends BaseAdapter {
    SelectPanel panel;

    View.OnClickListener clickListener = new SelectItemClickListener(this);
    /**
     * selfRef always points at this adapter; the click listener uses it to redraw the list after a
     * tap.
     */
    SelectItemAdapter selfRef;

    public SelectItemAdapter(SelectPanel panel) {
        this.panel = panel;
        this.selfRef = this;
    }
    public int getCount() {
        return panel.items.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
        SelectItemHolder holder = null;
        if (view == null){
            LayoutInflater inflater = LayoutInflater.from(panel.activity);
            holder = new SelectItemHolder(this);
            view = inflater.inflate(R.layout.popup_select_item, null);
            holder.button = (Button) view.findViewById(R.id.btn_music);
            holder.button.setOnClickListener(clickListener);
            // The holder is also set on the button, because the click listener receives the button
            // and needs its row position.
            holder.button.setTag(holder);
            holder.checkView = (ImageView) view.findViewById(R.id.rb_music);
            view.setTag(holder);
        } else {
            holder = (SelectItemHolder) view.getTag();
        }
        // The position is reassigned on every bind because a recycled view may now show a
        // different row.
        holder.position = position;
        if (panel.activity.selectedAlarmIndex == position) {
            holder.checkView.setImageResource(R.drawable.icon_blue_confirm);
        } else {
            // Clearing the image matters for recycled rows that were checked before.
            holder.checkView.setImageDrawable(null);
        }
        holder.button.setText(panel.items[position]);
        return view;
    }
}
