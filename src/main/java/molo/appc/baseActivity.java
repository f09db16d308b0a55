/*
 * Base activity for the app's screens. While resumed it is registered with ActivityStack and the
 * UpdateController, and it runs the force-update check on resume. A force-update callback shows a
 * non-cancelable dialog whose buttons either close or update the app. Result code 4 means leave: a
 * baseActivity that receives it sets the same result and finishes, so the chain unwinds. It also
 * checks runtime permissions before running an Action, shows a permissions error dialog, and drops
 * startActivityForResult calls aimed at blocked targets.
 */
package molo.appc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import gs.molo.moloapp.controller.impl.callback.ForceUpdateCallback;
import gs.molo.moloapp.controller.impl.UpdateController;
import gs.molo.moloapp.controller.ChatHandler;
import molo.dispatch.ActivityStack;
import molo.gui.utils.ConfirmPanel;

public class baseActivity extends Activity implements ForceUpdateCallback
{
    /**
     * Request code sent with the runtime permission request in selfPermissionGranted.
     */
    public static final int REQUEST_PERMISSION_COMPLITE_CODE = 1111111;
    /**
     * Holds this; the click listeners reach the activity through it.
     */
    Activity activity;
    ConfirmPanel confirmPanel;
    IntentFilter filter;
    Dialog openDialog;
    /**
     * When false, both the check in onResume and the prompt in response_ForceToUpdate are skipped.
     */
    protected boolean mIsOpenChekForceUpdate = true;
    UpdateController controller;

    public baseActivity()
    {
    }

    /**
     * Result 4 is passed on unchanged and this activity finishes too, so a close or update choice
     * travels down through each baseActivity that started the next. Other results get the default
     * handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == 4)
        {
            setResult(resultCode, data);
            finish();
        } else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Services are set up before the controller lookup below, which goes through
        // OfflineService.serviceLocator.
        OfflineService.instance.initServices();
        activity = this;
        controller = (UpdateController)((ChatHandler)OfflineService.serviceLocator.getService(ChatHandler.class)).getHandler(UpdateController.class);
        ActivityStack.setCurrent(this, getClass());
        filter = new IntentFilter();
        // The dialog and confirm panel are built once; response_ForceToUpdate fills them in and
        // shows them.
        openDialog = new Dialog(activity, R.style.dialog);
        confirmPanel = new ConfirmPanel(activity, OfflineService.instance.getString(R.string.btn_closeApp), new CloseAppClickListener(this), OfflineService.instance.getString(R.string.btn_toUpdate), new UpdateClickListener(this));
    }

    @Override
    protected void onPause()
    {
        // An open prompt is closed and the controller registration dropped, so no force-update
        // callback reaches a paused screen.
        openDialog.dismiss();
        controller.unregister(this);
        super.onPause();
        ActivityStack.setCurrent(null, null);
        // Clearing the flag here means the click listeners take their in-app download branch until
        // a prompt sets it again.
        OfflineService.getAppModel().loginHandler.setActive(false);
    }

    @Override
    protected void onResume()
    {
        openDialog.dismiss();
        super.onResume();
        ActivityStack.setCurrent(this, getClass());
        // Registration comes before the check, so the check's result can call back into this
        // activity.
        controller.register(this);
        if(mIsOpenChekForceUpdate)
        {
            UpdateController.checkForceUpdate();
        }
    }

    @Override
    protected void onStart()
    {
        // Zero animation ids suppress the window transition on start and stop.
        overridePendingTransition(0, 0);
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        overridePendingTransition(0, 0);
        super.onStop();
    }

    /**
     * Showing the prompt sets loginHandler active. UpdateClickListener then finishes with result 4
     * instead of downloading, and MarketClickListener opens the store page.
     */
    @Override
    public void response_ForceToUpdate()
    {
        if(mIsOpenChekForceUpdate)
        {
            confirmPanel.setMessage(R.string.hint_update);
            openDialog.setContentView(confirmPanel.getPanel());
            openDialog.setCancelable(false);
            openDialog.show();
            OfflineService.getAppModel().loginHandler.setActive(true);
        }
    }

    /**
     * Runs permissionGrant only when every permission is already granted. At the first missing one
     * it requests the whole array and stops, so the action does not run on this call. Returns true
     * in every case. Example: with camera granted and storage denied, both are requested and
     * execute is skipped.
     */
    public boolean selfPermissionGranted(String permissions[], Action permissionGrant)
    {
        if(android.os.Build.VERSION.SDK_INT >= 23)
        {
            boolean result = true;
            int i = 0;
            do
            {
                // The loop ends at the first denial or after the last index; an empty array counts
                // as all granted.
                if(i >= permissions.length)
                {
                    break;
                }
                String perm = permissions[i];
                if(checkSelfPermission(perm) != 0)
                {
                    result = false;
                    // The extra toast appears only when the system reports that a rationale should
                    // be shown, which follows an earlier denial.
                    if(shouldShowRequestPermissionRationale(perm))
                    {
                        Toast.makeText(this, "Please grant the permission this time", Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_COMPLITE_CODE);
                    break;
                }
                i++;
            } while(true);
            if(result)
            {
                Log.i("Permission", "onClick granted");
                permissionGrant.execute();
            }
            return true;
        } else
        {
            // Before API 23 permissions are granted at install time, so the action runs at once.
            permissionGrant.execute();
            return true;
        }
    }

    /**
     * The flag picks both the message and the button: true offers to go to settings, while false
     * only acknowledges. PermissionSettingsListener gets the same flag and finishes the activity
     * in both cases.
     */
    public void showPermissionsErrorDialog(boolean mdontShowAgainChecked)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.permissions_error_title));
        String mmessage;
        if(mdontShowAgainChecked)
        {
            mmessage = getResources().getString(R.string.permissions_error_message_dont_show_select_true);
        } else
        {
            mmessage = getResources().getString(R.string.permissions_error_message_dont_show_select_false);
        }
        builder.setMessage(mmessage);
        String btnMessage;
        if(mdontShowAgainChecked)
        {
            btnMessage = getResources().getString(R.string.permissions_btn_go);
        } else
        {
            btnMessage = getResources().getString(R.string.permissions_btn_ok);
        }
        builder.setPositiveButton(btnMessage, new PermissionSettingsListener(this, mdontShowAgainChecked));
        builder.show();
    }

    public void showToast(int messageId)
    {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        // Calls whose target screen is blocked by ActivityStack are dropped silently.
        if(ActivityStack.isBlocked(intent.getComponent()))
        {
            return;
        } else
        {
            super.startActivityForResult(intent, requestCode);
            return;
        }
    }
}
