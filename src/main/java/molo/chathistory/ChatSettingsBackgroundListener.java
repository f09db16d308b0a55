package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.gui.other.set.ChatRoom.ChatBackgroundTypeSetActivity;

/**
 * Opens the choice of this room's background (the app's own, a new photo or one from the albums);
 * the caller type tells it which setting to edit.
 */
final class ChatSettingsBackgroundListener implements View.OnClickListener {
    final ChatSettingsActivity settingsActivity;

    ChatSettingsBackgroundListener(ChatSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(View v) {
        // The extra keys are case-sensitive. This screen sends "roomid", while the shortcut editor
        // is sent "roomId"; each must match what its receiving screen reads.
        Intent intent = new Intent(this.settingsActivity, ChatBackgroundTypeSetActivity.class);
        intent.putExtra("BackGroundSetCaller", this.settingsActivity.callerType);
        intent.putExtra("roomid", this.settingsActivity.chatRoom.getChatRoomID());
        this.settingsActivity.startActivity(intent);
    }
}
