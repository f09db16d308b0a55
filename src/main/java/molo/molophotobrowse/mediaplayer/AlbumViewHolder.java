/*
 * Holds the cover, title and count views of one album row so AlbumAdapter can reuse them; the byte
 * argument is ignored.
 */
package molo.molophotobrowse.mediaplayer;

import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

final class AlbumViewHolder {
    NetworkImageView imageView;
    TextView titleView;
    TextView countView;
    final VideoActivity owner;

    private AlbumViewHolder(VideoActivity activity) {
        this.owner = activity;
    }

    AlbumViewHolder(VideoActivity activity, byte tag) {
        this(activity);
    }
}
