package molo.emotion;

import android.content.Intent;
import android.view.View;

import molo.molophotobrowse.photo.PhotoListActivity;

/**
 * The big add button shown while there are no photo pastes: picks one photo for the chat screen
 * to crop (request 12) and upload.
 */
final class AddBigClickListener implements View.OnClickListener {
    final PhotoPasteView owner;

    AddBigClickListener(PhotoPasteView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.owner.chatActivity, PhotoListActivity.class);
        // Type 0 asks PhotoListActivity for the same pick as the grid's add tile.
        intent.putExtra("Type", 0);
        // Request 12 comes back to the chat activity, not to this view.
        this.owner.chatActivity.startActivityForResult(intent, 12);
    }
}
