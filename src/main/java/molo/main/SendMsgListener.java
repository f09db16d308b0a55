package molo.main;

import android.content.Intent;
import android.view.View;

/**
 * "Close app" button of the forced update prompt: ends the activity with result 4 and notUpdate
 * false, which finishes every activity below it as well.
 */
final class SendMsgListener implements View.OnClickListener {

    final baseFragmentActivity activity;

    SendMsgListener(baseFragmentActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        this.activity.promptDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("notUpdate", false);
        // Result 4 with notUpdate false also makes the activities below finish. It is set before
        // finish so that it is delivered.
        this.activity.activityRef.setResult(4, intent);
        this.activity.activityRef.finish();

    }

}
