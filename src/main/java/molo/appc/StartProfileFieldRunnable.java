/*
 * Opens the profile field settings screen with request code 7. The intent marks the profile as the
 * user's own, asks for a name to be entered, and carries the molo id given at construction.
 */
package molo.appc;

import android.content.Intent;

import molo.setting.SettingsProfileFieldActivity;

final class StartProfileFieldRunnable
    implements Runnable
{
    final MoloRoot root;
    final long moloId;

    StartProfileFieldRunnable(MoloRoot moloactivity, long l)
    {
        root = moloactivity;
        moloId = l;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent(root.activity, SettingsProfileFieldActivity.class);
        intent.putExtra("isSelf", true);
        intent.putExtra("moloid", moloId);
        intent.putExtra("shouldInputName", true);
        root.activity.startActivityForResult(intent, 7);
    }
}
