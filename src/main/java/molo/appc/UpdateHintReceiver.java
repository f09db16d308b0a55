/*
 * Broadcast receiver that turns on the update hint of its moloActivity for any intent it receives;
 * the intent's contents are never read.
 */
package molo.appc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateHintReceiver extends BroadcastReceiver
{
    final moloActivity activity;

    UpdateHintReceiver(moloActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.setUpdateHintShow(true);
    }
}
