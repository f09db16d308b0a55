/*
 * Opens MainActivity for result with request code 9, after removing itself from the root's handler
 * and fetching the sticker list.
 */
package molo.appc;

import android.content.Intent;
import android.util.Log;

import molo.main.MainActivity;

final class GoToMainRunnable
    implements Runnable
{
    final MoloRoot root;

    GoToMainRunnable(MoloRoot moloactivity)
    {
        root = moloactivity;
    }

    @Override
    public final void run()
    {
        Log.i(MoloRoot.logTag, "mGo2MainActivity");
        // Removing any queued copies of this runnable keeps a second one from opening MainActivity
        // again.
        root.handler.removeCallbacks(this);
        OfflineService.getAppModel().stickerManager.fetchStickerList();
        Intent intent = new Intent(root.activity, MainActivity.class);
        intent.setFlags(0x20000);
        intent.addFlags(0x20000000);
        root.activity.startActivityForResult(intent, 9);
    }
}
