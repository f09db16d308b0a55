package molo.molophotobrowse.mediaplayer;

/**
 * Started once the video is prepared and repeated every 200 ms until the screen is destroyed:
 * shows the elapsed and total time and, while playing, moves the seek bar (0 to 100).
 */
final class ProgressUpdateRunnable implements Runnable {
    final MediaPlayViewActivity owner;

    ProgressUpdateRunnable(MediaPlayViewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        int duration = owner.videoView.getDuration();
        int position = owner.videoView.getCurrentPosition();
        owner.elapsedText.setText(MediaPlayViewActivity.formatTime(position));
        owner.durationText.setText(MediaPlayViewActivity.formatTime(duration));
        // duration > 0 keeps an unknown or zero length from being divided by.
        if (owner.videoView.isPlaying() && duration > 0) {
            // Float division: 45000 of 180000 ms gives 25, where int division would give 0.
            owner.seekBar.setProgress((int) ((float) position / (float) duration * 100.0F));
        }
        // Reposts itself, so it runs until its callbacks are removed from the handler.
        owner.handler.postDelayed(this, 200L);
    }
}
