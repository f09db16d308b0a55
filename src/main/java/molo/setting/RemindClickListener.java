package molo.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the notification settings; the reminder icons are refreshed when it returns.
 */
final class RemindClickListener implements View.OnClickListener {
    final SetActivity activity;

    RemindClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, SettingsNotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // requestFirst sets this return apart from the other rows, so SetActivity can refresh the
        // reminder icons.
        activity.activity.startActivityForResult(intent, activity.requestFirst);
    }
}
