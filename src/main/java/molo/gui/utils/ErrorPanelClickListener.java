/*
 * Handles clicks on the three ErrorCodePanel buttons by view ID. Each case runs the panel's
 * dismiss callback first; clicks from any other ID do nothing.
 */
package molo.gui.utils;

import android.content.Intent;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;

final class ErrorPanelClickListener implements View.OnClickListener {
    final ErrorCodePanel owner;

    ErrorPanelClickListener(final ErrorCodePanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                owner.dismissCallback.dialogDissmiss();
                break;
            case R.id.btn_dealToService:
                owner.dismissCallback.dialogDissmiss();
                // The confirmation dialog is shown after the panel's dismiss callback has run.
                owner.dialogBuilder.show();
                break;
            case R.id.btn_mailToService:
                owner.dismissCallback.dialogDissmiss();
                Intent intent = new Intent(Intent.ACTION_SEND);
                String[] reciver = new String[]{owner.activity
                        .getString(R.string.string_serviceEmail)};
                // error_Msg1 is filled with code, description and source in that order, so its
                // placeholders must follow the same order. OfflineService.instance must be set
                // when the button is clicked.
                String mailBody = String.format(
                        OfflineService.instance.getString(R.string.error_Msg1),
                        owner.errorCode, owner.errorDescription, owner.errorSource);
                intent.putExtra(Intent.EXTRA_EMAIL, reciver);
                intent.putExtra(Intent.EXTRA_TEXT, mailBody);
                // Subject is the register_Fail text followed by the code in brackets; e.g. code
                // "105" ends the subject with "(105)".
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        OfflineService.instance.getString(R.string.register_Fail)
                                + "(" + owner.errorCode + ")");
                intent.setType("text/plain");
                // The chooser lets the user pick the app that handles the text/plain send intent.
                owner.activity.startActivity(Intent.createChooser(intent,
                        "Choose Email Client"));
                break;
        }
    }
}
