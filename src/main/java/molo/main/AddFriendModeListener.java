package molo.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "molo.molo.moloActivity" broadcast and refreshes the update banner; the intent
 * contents are ignored.
 */
final class AddFriendModeListener extends BroadcastReceiver {

    final baseFragmentActivity activity;

    AddFriendModeListener(baseFragmentActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // The intent is ignored, so any sender of this action triggers a refresh.
        this.activity.notifyUpdate();

    }

}
