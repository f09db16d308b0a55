/*
 * A click starts MyEmotionActivity for a result from the settings' host activity, under
 * requestSecond and with no opening animation.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

import molo.emotion.MyEmotionActivity;

/**
 * Opens the own sticker list, marked as opened from the settings.
 */
final class EmotionClickListener implements View.OnClickListener {
    final SetActivity activity;

    EmotionClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The boolean fromSetting extra is the mark that tells the sticker list it was opened from
        // the settings.
        Intent intent = new Intent(activity.activity, MyEmotionActivity.class).putExtra("fromSetting", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.activity.startActivityForResult(intent, activity.requestSecond);
    }
}
