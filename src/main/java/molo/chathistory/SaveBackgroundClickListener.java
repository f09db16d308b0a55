package molo.chathistory;

import android.view.View;

/**
 * Saves the chosen background; the result comes back through onApplyBackground.
 */
final class SaveBackgroundClickListener implements View.OnClickListener {
    final ChatBackgroundSetActivity activity;

    SaveBackgroundClickListener(ChatBackgroundSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing here finishes the screen; the screen waits for the result.
        this.activity.sendBackgroundRequest();
    }
}
