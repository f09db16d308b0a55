/*
 * When its view is clicked, opens the about screen with no transition animation, starting it from
 * the activity held in the given SetActivity's activity field.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

final class OpenAboutListener implements View.OnClickListener {
    final SetActivity activity;

    OpenAboutListener(SetActivity activity) {
        this.activity= activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent= new Intent();
        intent.setClass(activity.activity, SettingsAboutMoLoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.activity.startActivity(intent);
    }
}
