/*
 * Once the video is prepared, resumes from a saved position or stays paused near the start, sizes
 * the step used by the back and fast buttons from the duration, and starts the progress updates.
 */
package molo.molophotobrowse.mediaplayer;

import android.media.MediaPlayer;
import android.view.View;

import molo.appc.R;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MediaPlayViewActivity owner;

    PreparedListener(MediaPlayViewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (owner.pauseLayout.getVisibility() == View.VISIBLE) {
            owner.pauseLayout.setVisibility(View.INVISIBLE);
        }
        // A non-zero savedPosition comes from a retained configuration change; zeroing it makes it
        // apply once.
        if (MediaPlayViewActivity.savedPosition != 0) {
            owner.videoView.seekTo(MediaPlayViewActivity.savedPosition);
            MediaPlayViewActivity.savedPosition = 0;

            mp.start();
            owner.pauseLayout.setVisibility(View.INVISIBLE);
        } else {
            owner.videoView.seekTo(1);
            owner.playButton.setBackgroundResource(R.drawable.icon_play);
        }

        owner.pauseLayout.setVisibility(View.VISIBLE);


        //移动速度
        final float duration = owner.videoView.getDuration();
        // Over 100000 ms a step is 1% of the video: 200000 ms gives 2000. Shorter videos round up
        // to whole 1% steps covering 3000 ms: 45000 ms gives 450 per step, ceil(6.67) = 7 steps,
        // seekStep 3150.
        if (duration > 100000) {
            this.owner.seekStep = (int) (duration / 100f);
        } else {
            //默认划100次走完视频
            float removeStep = duration / 100.0f;


            //按3000毫秒取整步数
            owner.hideDelaySteps = (int) Math.ceil(3000f / removeStep);
            this.owner.seekStep = (int) (Math.ceil(3000f / removeStep) * removeStep);
        }


        //循环获得时间的坐标
        owner.handler.post(owner.progressRunnable);
    }
}
