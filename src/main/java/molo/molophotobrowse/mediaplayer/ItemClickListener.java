/*
 * Opens an album: hides the album list, shows the photo grid and gives it a new MediaGridAdapter
 * built from the clicked position.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final VideoActivity owner;

    ItemClickListener(VideoActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.owner.albumList.setVisibility(View.INVISIBLE);
        this.owner.photoGrid.setVisibility(View.VISIBLE);
        // A fresh adapter is made on each click; CancelClickListener and onBackPressed undo the
        // swap.
        this.owner.photoAdapter = new MediaGridAdapter(this.owner, position);
        this.owner.photoGrid.setAdapter(this.owner.photoAdapter);
    }
}
