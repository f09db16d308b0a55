package molo.moloPoint;

import android.support.v7.widget.dd;
import android.support.v7.widget.dy;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import molo.appc.R;

public final class MoloPointAdapter extends dd
{
    final moloPointActivity activity;
    
    public MoloPointAdapter(moloPointActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final dy a(ViewGroup viewGroup) 
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.molopoint_list_item, viewGroup, false);
        return (new ItemViewHolder(this, view));
    }

    @Override
    public final void a(dy viewHodler, int i) 
    {
        ItemViewHolder holder = (ItemViewHolder) viewHodler;
        // Returns early if the holder is null, leaving the row unbound.
        if (holder == null)
        {
            return;
        }

        // Row 0 shows a fixed points text and every other row a fixed label.
        switch (i) 
        {
            case 0:
                holder.titleView.setText("moLo點數:11380728357208350234824");
                break;
            default:
                holder.titleView.setText("萊爾富快速兌換");
                break;
        }
    }
}
