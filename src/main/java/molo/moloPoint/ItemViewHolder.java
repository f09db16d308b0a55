/*
 * Holds one list row for the points screen, with its title text and arrow image looked up by id
 * once. Binding can then set them without searching the view tree again, and the row keeps a link
 * to its adapter.
 */
package molo.moloPoint;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appc.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder
{
    final MoloPointAdapter owner;
    
    TextView titleView;
    ImageView arrowView;

    public ItemViewHolder(MoloPointAdapter owner, View itemView) 
    {
        super(itemView);
        
        this.owner = owner;
        
        titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
    }
}
