/*
 * Adds a non-cancelable loading ProgressDialog to baseActivity, created in onCreate and dismissed
 * on pause and destroy. It also has a helper that turns two connection error codes into toasts.
 */
package molo.appc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

public class baseProcActivity extends baseActivity
{
    ProgressDialog progressDialog;

    public baseProcActivity()
    {
    }

    /**
     * Works only after onCreate has created the dialog.
     */
    public final void showProgressDialog()
    {
        progressDialog.show();
    }

    public final void hideProgressDialog()
    {
        progressDialog.dismiss();
    }

    // Shows a toast for the connection error codes; returns whether the code was one of them.
    protected final boolean handleSpecialMessage(int code)
    {
        // Example: 65535 shows hint_Disconnect and returns true, while 200 shows nothing and
        // returns false.
        boolean handled = true;
        int resId = 0;
        switch(code) {
            case 65534:
                resId = R.string.hint_TransPackageFail;
                break;

            case 65535:
                resId = R.string.hint_Disconnect;
                break;

            default:
                handled = false;
                break;
        }
        if(handled)
        {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));
    }

    @Override
    protected void onDestroy()
    {
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The check skips the dismiss when no dialog is showing.
        if(progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
}
