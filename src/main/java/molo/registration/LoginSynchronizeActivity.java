/*
 * Shows a horizontal progress dialog while the data thread synchronizes after login, then closes
 * with the result SyncPresenter reports. Each onResume registers this activity with the presenter
 * and posts message 15020 to the data thread, and onPause removes the listener. So progress and
 * finish callbacks arrive only while the screen is resumed. updateProgress moves the bar.
 * finishWithResult, or finishIfSuccess with true, ends the screen with result 2 carrying
 * shouldInputName and moloid.
 */
package molo.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.baseActivity;

import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.SyncPresenter;
import gs.molo.moloapp.controller.registration.listener.SyncView;
import gs.molo.moloapp.messages.MessageFactory;

public class LoginSynchronizeActivity extends baseActivity implements SyncView {

    LoginSynchronizeActivity activity;
    LinearLayout contentLayout;
    ProgressDialog progressDialog;

    SyncPresenter syncPresenter;
    /**
     * Last value passed to updateProgress, drawn against a max of 100, so a value of 50 fills half
     * the bar.
     */
    int progress;

    final int stateIdle = 1;
    final int stateDone = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("molo.registration.SynchronizeActivity", "onCreate()");
        activity = LoginSynchronizeActivity.this;
        syncPresenter = (SyncPresenter) ((ChatHandler) OfflineService.serviceLocator
                .getService(ChatHandler.class)).getHandler(SyncPresenter.class);
        contentLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.synchronizeactivity, null);
        TextView tvTitle = (TextView) contentLayout.findViewById(R.id.tv_title);
        tvTitle.setText(OfflineService.instance.getString(R.string.title_Register));
        progress = 0;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setTitle(this.getString( R.string.string_loadingMSG));
        // The dialog can't be cancelled by back or by an outside touch, so SyncCancelListener is
        // reached only through an explicit cancel() call.
        progressDialog.setOnCancelListener(new SyncCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // Shown before the content view is set, and dismissed only in onDestroy.
        progressDialog.show();
        setContentView(contentLayout);


    }

    @Override
    public void updateProgress(int newValue) {
        progress = newValue;
        progressDialog.setProgress(progress);
    }

    @Override
    public void finishWithResult(boolean shouldInputName, long moloId) {
        activity.setResult(2, new Intent().putExtra(
                "shouldInputName", shouldInputName).putExtra("moloid",
                moloId));
        activity.finish();
    }

    /**
     * With isSuccess false nothing happens, and the dialog stays up while the screen keeps
     * waiting.
     */
    @Override
    public void finishIfSuccess(boolean isSuccess, boolean shouldInputName,
                                long moloId) {
        if (isSuccess) {
            activity.setResult(2, new Intent().putExtra(
                    "shouldInputName", shouldInputName).putExtra("moloid",
                    moloId));
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window
        // after finish.
        progressDialog.dismiss();
        super.onDestroy();
        Log.i("molo.registration.SynchronizeActivity", "onDestroy()");

    }

    @Override
    protected void onPause() {
        syncPresenter.removeListener(this);
        Log.i("molo.registration.SynchronizeActivity", "onPause()");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("molo.registration.SynchronizeActivity", "onResume()");
        syncPresenter.addListener(this);
        // Posted on every resume, not only the first, so each return to the foreground sends the
        // message again.
        Message mMessage = MessageFactory.create(15020);
        OfflineService.appModel.postToDataThread(mMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
    }

}
