/*
 * Click handler that holds a moloActivity. Its branch follows loginHandler's active flag, which
 * baseActivity sets when it shows the force-update prompt and clears in onPause.
 */
package molo.appc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Starts the in-app APK download, or opens the store page when loginHandler is active.
 */
final class MarketClickListener implements android.view.View.OnClickListener
{
    final moloActivity activity;

    MarketClickListener(moloActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if(!OfflineService.getAppModel().loginHandler.isActive())
        {
            new ApkDownloader(activity.activity);
        } else
        {
            // The store URI embeds this app's package name, and the activity finishes right after
            // launching it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(activity.getPackageName()).toString()));
            intent.setFlags(0x8000);
            intent.addFlags(0x10000000);
            activity.activity.startActivity(intent);
            activity.activity.finish();
        }
    }
}
