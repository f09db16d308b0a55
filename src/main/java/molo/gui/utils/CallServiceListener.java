/*
 * Dialog button listener that starts an ACTION_CALL intent for the service phone number from
 * string resources; ErrorCodePanel sets it as the OK button of its call confirmation dialog.
 */
package molo.gui.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import molo.appc.R;

final class CallServiceListener implements DialogInterface.OnClickListener {
    final ErrorCodePanel owner;
    final Activity activity;

    CallServiceListener(final ErrorCodePanel owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The resource text is parsed directly as the data URI of the call intent.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse(activity.getString(R.string.string_servicePhone)));
        activity.startActivity(intent);
    }

}
