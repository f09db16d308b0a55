/*
 * Update button of the force-update prompt. It closes the dialog and builds a result with
 * notUpdate=true. It then hands result 4 straight to a MoloRoot host, starts the APK download, or
 * finishes with result 4 so the callers below handle it.
 */
package molo.appc;

import android.content.Intent;
import android.view.View;

final class UpdateClickListener implements android.view.View.OnClickListener
{
    final baseActivity activity;

    UpdateClickListener(baseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ((baseActivity)activity).openDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("notUpdate", true);
        // A MoloRoot host gets the result directly with request code 0 and does not finish.
        if(((baseActivity)activity).activity instanceof MoloRoot)
        {
            ((MoloRoot)((baseActivity)activity).activity).onActivityResult(0, 4, intent);
        } else
        {
            // When loginHandler is inactive the APK download starts here; otherwise result 4 is
            // passed up the stack.
            if(!OfflineService.getAppModel().loginHandler.isActive())
            {
                new ApkDownloader(((baseActivity)activity).activity);
            } else
            {
                ((baseActivity)activity).activity.setResult(4, intent);
                ((baseActivity)activity).activity.finish();
            }
        }
    }
}
