/*
 * Seeks the video when the user drags the seek bar, mapping progress to milliseconds in proportion
 * to the bar's max.
 */
package molo.molophotobrowse.mediaplayer;

import android.widget.SeekBar;

final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayViewActivity owner;

    SeekChangeListener(MediaPlayViewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code, as by SeekRunnable or onScroll, arrives with fromUser false and
        // causes no seek.
        if (fromUser) {
            CustomerVideoView view = this.owner.videoView;
            double position = (double) progress;
            double max = (double) seekBar.getMax();
            int duration = this.owner.videoView.getDuration();
            // Progress 25 of max 100 on a 240000 ms video seeks to 60000.
            view.seekTo((int) (position * 1.0D / max * (double) duration));
            seekBar.setProgress(progress);
        }

    }
}
