/*
 * When playback ends, zeroes the shared resume position so the next prepare starts from the
 * beginning, marks the controls state as 0, fills the seek bar and shows the pause layout.
 */
package molo.molophotobrowse.mediaplayer;

import android.media.MediaPlayer;
import android.view.View;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayViewActivity owner;

    CompletionListener(MediaPlayViewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        //播完了，显示暂停界面
        MediaPlayViewActivity.savedPosition = 0;
        owner.controlsState = 0;
        owner.seekBar.setProgress(100);
        owner.pauseLayout.setVisibility(View.VISIBLE);
}
}
