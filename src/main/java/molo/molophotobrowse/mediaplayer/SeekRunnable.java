/*
 * Repeated step while the back or fast button is held: it jumps four seekSteps in the last pressed
 * direction, clamps at either end, updates the seek bar as a percentage and posts itself again
 * every 350 ms until TouchHandler clears seeking and removes it.
 */
package molo.molophotobrowse.mediaplayer;

import molo.appc.R;

final class SeekRunnable implements Runnable {
    final MediaPlayViewActivity owner;

    SeekRunnable(MediaPlayViewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        if (owner.lastSeekButtonId == R.id.btn_fast) {
            if (owner.videoView.getCurrentPosition() + owner.seekStep >= owner.videoView.getDuration()) {
                // At the end the bar is filled and playback paused.
                owner.seekBar.setProgress(100);
                owner.videoView.seekTo(owner.videoView.getDuration());
                owner.videoView.pause();
            } else {
                owner.videoView.seekTo(this.owner.videoView.getCurrentPosition() + 4 * owner.seekStep);
                // Progress is a percentage: 30000 of 120000 ms gives 25.
                this.owner.seekBar.setProgress((int) ((float) owner.videoView.getCurrentPosition() / (float) owner.videoView.getDuration() * 100.0F));
            }
        } else if (owner.lastSeekButtonId == R.id.btn_back) {
            // Near the start it goes to 0 instead of seeking to a negative position.
            if (owner.videoView.getCurrentPosition() - owner.seekStep <= 0) {
                owner.seekBar.setProgress(0);
                owner.videoView.seekTo(0);
            } else {
                owner.videoView.seekTo(owner.videoView.getCurrentPosition() - 4 * owner.seekStep);
                owner.seekBar.setProgress((int) ((float) owner.videoView.getCurrentPosition() / (float) owner.videoView.getDuration() * 100.0F));
            }
        }

        if (this.owner.seeking) {
            owner.handler.postDelayed(this, 350L);
        }

        //重新计时，3秒后隐藏控制条
        owner.handler.removeCallbacks(owner.hideRunnable);
        owner.handler.postDelayed(owner.hideRunnable, 3000L);
    }
}
