/*
 * A click opens SettingsProfileActivity for a result. Its result comes back under the same
 * requestSecond code as the account, friend, chat room and sticker rows.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the own profile screen.
 */
final class UserDataClickListener implements View.OnClickListener {
    final SetActivity activity;

    UserDataClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, SettingsProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.activity.startActivityForResult(intent, activity.requestSecond);
    }
}
