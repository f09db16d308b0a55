/*
 * Runnable that applies a loaded thumbnail to a list row's image view and records the result in
 * the adapter's caches.
 */
package molo.molophotobrowse.fileslist;

import android.widget.ImageView;

import molo.appc.R;

final class ThumbnailUpdater implements Runnable
{
    final ThumbnailLoader holder;

    ThumbnailUpdater(ThumbnailLoader holder){
        this.holder = holder;
    }

    @Override
    public final void run(){
        // The image view's tag holds the row it now shows. If the view has been reused for another
        // row, nothing is applied, though the result is still cached. A null bitmap shows the
        // generic file icon.
        if ( ((Integer)this.holder.imageView.getTag()).intValue() == this.holder.position){
            if (this.holder.bitmap != null){
                this.holder.imageView.setImageBitmap(this.holder.bitmap);
                if(this.holder.playIconView!=null){	
        		this.holder.playIconView.setImageResource(R.drawable.icon_voiceplay);
                }
            }else{
                this.holder.imageView.setImageResource(R.drawable.file_type_else);
            }           
        }
        // Positions and bitmaps are appended together, so equal indexes pair them.
        holder.adapter.cachedPositions.add(this.holder.position);
        holder.adapter.cachedBitmaps.add(this.holder.bitmap);
    }
}
