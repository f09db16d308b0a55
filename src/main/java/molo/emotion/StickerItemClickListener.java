/*
 * On a sticker tap in the pre-download grid, starts a two-second preview window and plays a drop
 * animation on the item; taps on the item already pending are ignored.
 */
package molo.emotion;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import java.util.Date;

import molo.appc.R;

final class StickerItemClickListener implements AdapterView.OnItemClickListener {

    final EmotionPreDownloadActivity activity;


    StickerItemClickListener(EmotionPreDownloadActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (position != activity.pendingIndex) {
            activity.pendingIndex = position;
            // Deadline read by HidePreviewRunnable, which hides the preview on its first check
            // past it.
            activity.elapsedTime = (new Date()).getTime() + 2000L;
            activity.handler.post(new HidePreviewRunnable(activity));
            View itemContainer = activity.getViewByPosition(position);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.emotion_icon_down);
            // 500 ms overrides any duration set in the animation resource.
            animation.setDuration(500L);
            itemContainer.startAnimation(animation);
        }
    }
}
