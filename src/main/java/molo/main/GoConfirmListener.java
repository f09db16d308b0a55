package molo.main;

import android.content.Intent;
import android.view.View;

import molo.registration.AgreementActivity;

/**
 * "Go confirm" button of the renewed agreement prompt: opens the agreement screen in forced mode,
 * where accepting only closes it again.
 */
final class GoConfirmListener implements View.OnClickListener {

    final MainActivity activity;

    GoConfirmListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        // The prompt closes first. The agreement screen then opens with isForce true and request
        // code 1.
        this.activity.loadingDialog.dismiss();
        Intent intent = new Intent(this.activity.activity, AgreementActivity.class);
        intent.putExtra("isForce", true);
        this.activity.activity.startActivityForResult(intent, 1);

    }

}
