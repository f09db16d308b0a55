/*
 * A click on the chat room row starts ChatRoomSetActivity for a result, using the settings
 * screen's requestSecond code.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

import molo.gui.other.set.ChatRoom.ChatRoomSetActivity;

/**
 * Opens the chat room settings (background, text size, enter to send).
 */
final class ChatRoomClickListener implements View.OnClickListener {
    final SetActivity activity;

    ChatRoomClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, ChatRoomSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // activity.activity is the Android activity that starts the screen and gets its result
        // back.
        activity.activity.startActivityForResult(intent, activity.requestSecond);
    }
}
