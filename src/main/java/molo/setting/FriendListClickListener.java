/*
 * A click starts SettingsFriendsActivity without animation under requestSecond. The chat room,
 * sticker, account and profile rows share that code, and only the notification row uses
 * requestFirst.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the friend settings.
 */
final class FriendListClickListener implements View.OnClickListener {
    final SetActivity activity;

    FriendListClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, SettingsFriendsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.activity.startActivityForResult(intent, activity.requestSecond);
    }
}
