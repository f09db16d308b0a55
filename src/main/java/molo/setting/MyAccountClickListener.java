/*
 * A click starts SettingsAccountActivity for a result from the settings' host activity under
 * requestSecond.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the account screen (password, pass lock, email, public ID).
 */
final class MyAccountClickListener implements View.OnClickListener {
    final SetActivity activity;

    MyAccountClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, SettingsAccountActivity.class);
        // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition, as the other settings row
        // listeners do.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.activity.startActivityForResult(intent, activity.requestSecond);
    }
}
