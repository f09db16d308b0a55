/*
 * Close button of the update prompt. It dismisses the dialog, then finishes the activity with
 * result code 4 and notUpdate=false, so a baseActivity that started it also finishes through
 * onActivityResult.
 */
package molo.appc;

import android.content.Intent;
import android.view.View;

final class CloseAppClickListener implements android.view.View.OnClickListener
{
    final baseActivity activity;

    CloseAppClickListener(baseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ((baseActivity)activity).openDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("notUpdate", false);
        ((baseActivity)activity).activity.setResult(4, intent);
        ((baseActivity)activity).activity.finish();
    }
}
