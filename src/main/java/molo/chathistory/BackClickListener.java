package molo.chathistory;

import android.view.View;

/**
 * The back button of the media storage title bar does what the Back key does there.
 */
final class BackClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    BackClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Going through onBackPressed gives the button whatever Back handling the activity has.
        this.activity.onBackPressed();
    }
}
