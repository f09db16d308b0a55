/*
 * Closes the activity's shared dialog when the confirm button of the warning shown by
 * MultiSelectClickListener is tapped.
 */
package molo.molophotobrowse.photo;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final MultiSelectClickListener owner;

    DismissClickListener(MultiSelectClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.adapter.activity.dialog.dismiss();
    }

}
