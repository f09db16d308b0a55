/*
 * Switches the storage screen between its photo, file and video tabs. The tapped view's tag is the
 * tab number; tapping the current mediaType does nothing. Otherwise all three buttons are reset to
 * white and the list is refreshed. The chosen button is then highlighted and disabled before its
 * messages are loaded, and mediaType is updated last.
 */
package molo.chathistory;

import android.view.View;

import molo.appc.R;

final class TabClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    TabClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = (Integer) view.getTag();
        if (i == this.activity.mediaType) {
            return;
        }
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.photoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        this.activity.fileButton.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        this.activity.videoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
        ChatMediaStorageActivity.refreshList(this.activity);
        // Tab numbers map to the message statuses passed to startMediaLoad: 1 to 2 (pictures), 2
        // to 4 (files) and 3 to 6 (videos), the same statuses MediaListAdapter switches on.
        switch (i) {
            case 1:
                this.activity.photoButton.setEnabled(false);
                this.activity.photoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.friend_base_color));
                ChatMediaStorageActivity.startMediaLoad(this.activity, 2);
                break;
            case 2:
                this.activity.fileButton.setEnabled(false);
                this.activity.fileButton.setBackgroundColor(this.activity.getResources().getColor(R.color.friend_base_color));
                ChatMediaStorageActivity.startMediaLoad(this.activity, 4);
                break;
            case 3:
                this.activity.videoButton.setEnabled(false);
                this.activity.videoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.friend_base_color));
                ChatMediaStorageActivity.startMediaLoad(this.activity, 6);
                break;
        }
        // Stored even for a tag outside 1 to 3; in that case no button is highlighted and nothing
        // is loaded.
        this.activity.mediaType = i;
    }
}
