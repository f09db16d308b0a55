package molo.emotion;

import android.content.Intent;
import android.view.View;

import molo.molophotobrowse.photo.PhotoListActivity;

/**
 * The add tile of the photo paste grid: picks one photo; the host crops it (request 12, then 13)
 * and uploads it as a photo paste.
 */
final class AddPhotoListener implements View.OnClickListener {
    final PhotoPasteAdapter adapter;

    AddPhotoListener(PhotoPasteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, PhotoListActivity.class);
        // The same extras and request code as AddBigClickListener, so one result path serves both.
        intent.putExtra("Type", 0);
        // Started from the adapter's context, so request 12 comes back to that activity.
        this.adapter.context.startActivityForResult(intent, 12);
    }
}
