package molo.chathistory;

import android.content.Intent;
import android.view.View;

/**
 * Opens the room's media storage (photos, files and videos sent in this room).
 */
final class MediaStorageClickListener implements View.OnClickListener {
    final ChatHistoryActivity activity;

    MediaStorageClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Without roomInfo there is no room id to send, so a tap before the room has loaded does
        // nothing.
        if (activity.roomInfo == null)
            return;
        Intent intent = new Intent(activity, ChatMediaStorageActivity.class);
        intent.putExtra("roomid", activity.roomInfo.getChatRoomID());
        // Request code 999 is shared with the name editor and the profile settings.
        activity.startActivityForResult(intent, 999);
    }
}
