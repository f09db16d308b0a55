/*
 * On a playback error, shows a long Toast naming an unsupported format when extra is
 * MEDIA_ERROR_UNSUPPORTED and a damaged movie otherwise, then closes the player.
 */
package molo.molophotobrowse.mediaplayer;

import android.media.MediaPlayer;
import android.widget.Toast;

import molo.appc.R;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final MediaPlayViewActivity owner;

    PlaybackErrorListener(MediaPlayViewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this.owner.self, this.owner.getString(extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ? R.string.no_Support_Movie_Format : R.string.movie_Damage), Toast.LENGTH_LONG).show();
        this.owner.self.finish();
        // Returning true marks the error handled, so the completion listener is not called for it.
        return true;
    }
}
