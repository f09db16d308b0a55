/*
 * Handles the cancel text: while the photo grid is showing it returns to the album list, otherwise
 * it closes the activity.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.View;

import molo.appc.R;

final class CancelClickListener implements View.OnClickListener {
    final VideoActivity owner;

    CancelClickListener(VideoActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // An invisible album list means ItemClickListener swapped in the grid; setting
                // albumAdapter again rebinds the list rows.
                if (this.owner.albumList.getVisibility() == View.INVISIBLE) {
                    this.owner.albumList.setVisibility(View.VISIBLE);
                    this.owner.photoGrid.setVisibility(View.INVISIBLE);
                    this.owner.albumList.setAdapter(this.owner.albumAdapter);
                } else {
                    this.owner.finish();
                }
        }
    }
}
