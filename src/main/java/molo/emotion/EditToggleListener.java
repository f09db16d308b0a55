/*
 * Toggles the photo-paste grid between editing and viewing; leaving edit mode first saves the
 * pending removals, because setEditing refreshes the panel and that clears them.
 */
package molo.emotion;

import android.view.View;

final class EditToggleListener implements android.view.View.OnClickListener {

    final PhotoPasteView owner;

    EditToggleListener(PhotoPasteView owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        if (owner.editing)
            owner.adapter.commitRemoval();
        // setEditing takes a finish flag, so passing the current state flips it: true ends editing
        // and false starts it.
        owner.setEditing(owner.editing);
    }
}
