/*
 * Positive button of the permissions error dialog. When showSettings is true, it opens this app's
 * system details settings page through a package URI.
 */
package molo.appc;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PermissionSettingsListener implements DialogInterface.OnClickListener
{
    final baseActivity activity;
    final boolean showSettings;

    PermissionSettingsListener(baseActivity activity, boolean showSettings)
    {
        this.activity = activity;
        this.showSettings = showSettings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if(showSettings)
        {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            android.net.Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
        // Finish runs in both cases, so this button always ends the screen.
        activity.finish();
    }
}
