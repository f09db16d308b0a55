package molo.main;

import android.content.Intent;
import android.view.View;

import molo.friendcategory.FriendCategorySettingActivity;

/**
 * Category button on the friend title bar: opens the friend category list. Request code 8 reloads
 * the current tab when the screen closes with result 3.
 */
final class FriendCategoryClickListener implements View.OnClickListener {

    final MainActivity activity;

    FriendCategoryClickListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        Intent intent = new Intent();
        intent.setClass(this.activity.activity, FriendCategorySettingActivity.class);
        // Started from the inner activity, so its onActivityResult gets code 8 and reloads the
        // current tab on result 3.
        this.activity.activity.startActivityForResult(intent, 8);

    }

}
