package molo.emotion;

import android.widget.FrameLayout;
import android.widget.ImageView;

import gs.molo.moloapp.image.NetworkImageView;

/**
 * Views of one photo paste tile: the photo (or the add tile), its delete mark and its mask.
 */
final class PhotoPasteHolder {
    /**
     * The adapter owning this tile; the view fields stay null until set.
     */
    final PhotoPasteAdapter adapter;
    NetworkImageView image;
    ImageView deleteIcon;
    FrameLayout mask;

    PhotoPasteHolder(PhotoPasteAdapter adapter) {
        this.adapter = adapter;
    }
}
