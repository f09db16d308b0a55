/*
 * Feeds the points screen's RecyclerView a fixed two-row list. Each row is inflated from the item
 * layout and wrapped in an ItemViewHolder. Binding picks the title by position: row 0 gets a fixed
 * points label, and every other row gets a fixed redemption label. The owning activity is kept but
 * not read here.
 */
package molo.moloPoint;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import molo.appc.R;

public final class MoloPointAdapter extends RecyclerView.Adapter
{
    final moloPointActivity activity;
    
    public MoloPointAdapter(moloPointActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) 
    {
        // Passing false attaches the row later through the RecyclerView while still using the
        // parent's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.molopoint_list_item, viewGroup, false);
        return (new ItemViewHolder(this, view));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHodler, int i) 
    {
        ItemViewHolder holder = (ItemViewHolder) viewHodler;
        // Guards the cast result; a holder of another type would throw at the cast rather than
        // reach this check.
        if (holder == null)
        {
            return;
        }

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

    @Override
    public final int getItemCount()
    {
        // The count is fixed, so only positions 0 and 1 are ever bound.
        return 2;
    }
}
