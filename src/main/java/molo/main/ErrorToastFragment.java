/*
 * Base fragment that turns two transport error codes into short toasts, using the attached
 * activity as the toast context.
 */
package molo.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import molo.appc.OfflineService;
import molo.appc.R;

public class ErrorToastFragment extends Fragment {

    private Activity activity;

    /**
     * Returns true when errCode is 0xfffe or 0xffff and a toast was shown. Any other code returns
     * false so the caller can handle it.
     */
    protected final boolean showErrorToast(int errCode) {

        switch (errCode) {

            case 0xfffe:
                Toast.makeText(this.activity, R.string.hint_TransPackageFail, Toast.LENGTH_SHORT).show();
                return true;
            case 0xffff:
                Toast.makeText(this.activity, R.string.hint_Disconnect, Toast.LENGTH_SHORT).show();
                return true;
            default:
                return false;

        }

    }

    @Override
    public void onAttach(Activity activity) {

        // Services are initialised before the fragment attaches, and the activity is kept for
        // later toasts.
        OfflineService.instance.initServices();
        super.onAttach(activity);
        this.activity = activity;

    }

}
