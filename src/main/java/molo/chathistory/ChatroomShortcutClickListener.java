/*
 * Opens CreateShortCutActivity for the room the settings screen shows, passing that room's id as
 * an extra.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.setting.CreateShortCutActivity;

/**
 * Opens the shortcut editor that puts this room on the launcher.
 */
final class ChatroomShortcutClickListener implements View.OnClickListener {
    final ChatSettingsActivity settingsActivity;

    ChatroomShortcutClickListener(ChatSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.settingsActivity, CreateShortCutActivity.class);
        // The key here is "roomId" in camel case, unlike the "roomid" key the background opener
        // sends; extra keys are case sensitive.
        intent.putExtra("roomId", this.settingsActivity.chatRoom.getChatRoomID());
        this.settingsActivity.startActivity(intent);
    }
}
