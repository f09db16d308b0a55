package molo.map;

import android.view.View;

/**
 * Cancel on a search result's panel: closes it and brings the share button back.
 */
final class CancelPanelListener implements View.OnClickListener {
    final MarkerClickListener owner;

    CancelPanelListener(MarkerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.markerDialog.dismiss();
        // The share button is hidden while a panel is open, so cancel shows it again.
        owner.activity.shareButton.setVisibility(View.VISIBLE);
    }
}
