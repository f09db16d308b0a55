package molo.chathistory;

import android.content.Intent;
import android.view.View;

/**
 * Opens the background chooser for this room; the caller type tells it which setting to edit.
 */
final class ChatSettingsBackgroundListener implements View.OnClickListener {
    final ChatSettingsActivity settingsActivity;

    ChatSettingsBackgroundListener(ChatSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.settingsActivity, ChatBackgroundSetActivity.class);
        intent.putExtra("caller", this.settingsActivity.callerType);
        intent.putExtra("roomid", this.settingsActivity.chatRoom.getChatRoomID());
        this.settingsActivity.startActivity(intent);
    }
}
