/*
 * Touch handling for the player's back, fast, play and send buttons. A single-finger press on back
 * or fast moves one seekStep at once and schedules SeekRunnable after 1000 ms for repeated jumps,
 * play toggles playback, and send returns the file path to the caller if its size allows; lifting
 * the finger cancels the repeat. A press on back, fast or play that is not clamped restarts the
 * 3000 ms hide timer, and every path returns false, so the view still gets the event.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import molo.appc.R;

final class TouchHandler implements View.OnTouchListener {

    final MediaPlayViewActivity owner;

    TouchHandler(MediaPlayViewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // performClick runs for every event that reaches here, before the action is checked.
        v.performClick();
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.btn_back:
                    owner.lastSeekButtonId = R.id.btn_back;
                    // At or within one step of the start the video goes to 0 and no repeat is
                    // scheduled.
                    if (owner.videoView.getCurrentPosition() - owner.seekStep <= 0) {
                        owner.seekBar.setProgress(0);
                        owner.videoView.seekTo(0);
                        return false;
                    }

                    owner.videoView.seekTo(owner.videoView.getCurrentPosition() - owner.seekStep);
                    owner.seekBar.setProgress((int) ((float) owner.videoView.getCurrentPosition() / (float) owner.videoView.getDuration() * 100.0F));
                    owner.seeking = true;
                    // Holding longer than 1000 ms starts the four-step jumps of SeekRunnable.
                    owner.handler.postDelayed(this.owner.seekRunnable, 1000L);
                    break;
                case R.id.btn_fast:
                    owner.lastSeekButtonId = R.id.btn_fast;
                    // Within one step of the end, it jumps to the end and pauses without
                    // scheduling a repeat.
                    if (owner.videoView.getCurrentPosition() + owner.seekStep >= owner.videoView.getDuration()) {
                        owner.seekBar.setProgress(100);
                        owner.videoView.seekTo(owner.videoView.getDuration());
                        owner.videoView.pause();
                        return false;
                    }

                    owner.videoView.seekTo(owner.videoView.getCurrentPosition() + owner.seekStep);
                    owner.seekBar.setProgress((int) ((float) owner.videoView.getCurrentPosition() / (float) owner.videoView.getDuration() * 100.0F));
                    owner.seeking = true;
                    owner.handler.postDelayed(this.owner.seekRunnable, 1000L);
                    break;
                case R.id.btn_play:
                    if (owner.videoView.isPlaying()) {
                        owner.videoView.pause();
                        owner.pauseLayout.setVisibility(View.VISIBLE);
                        owner.playButton.setBackgroundResource(R.drawable.icon_play);
                    } else {
                        owner.videoView.start();
                        owner.pauseLayout.setVisibility(View.INVISIBLE);
                        owner.playButton.setBackgroundResource(R.drawable.icon_pause_playback);
                    }
                    break;
                case R.id.sendbutton:
                    File file = new File(owner.videoPath);
                    // File.length() is also 0 for a missing file, so both cases show the
                    // empty-movie message.
                    if (file.length() == 0) {
                        Toast.makeText(this.owner.self, this.owner.getString(R.string.movie_Can_Not_Null), Toast.LENGTH_SHORT).show();
                    } else if (file.length() < 10485760L) {
                        Intent in = new Intent();
                        in.putExtra("path", owner.videoPath);
                        this.owner.setResult(1, in);
                        this.owner.finish();
                    } else {
                        Toast.makeText(this.owner.self, this.owner.getString(R.string.movie_Too_Big), Toast.LENGTH_SHORT).show();
                    }
                    return false;
                default:
                    return false;
            }

            owner.handler.removeCallbacks(owner.hideRunnable);
            owner.handler.postDelayed(owner.hideRunnable, 3000L);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.handler.removeCallbacks(owner.seekRunnable);
            owner.seeking = false;
        }

        return false;
    }
}
