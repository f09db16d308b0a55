/*
 * Handles the agreement screen's three buttons by reading and changing fields of the owning
 * AgreementActivity. Continue posts message 15006 to the data thread, then either opens
 * InputPhoneActivity for result or, when the owner is forced, ends with result 3. Leave ends with
 * result 1, and retry restarts the page load.
 */
package molo.registration;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import molo.appc.OfflineService;
import molo.appc.R;

import gs.molo.moloapp.messages.MessageFactory;

final class AgreementClickListener implements View.OnClickListener {

    final AgreementActivity owner;

    AgreementClickListener(final AgreementActivity p_Owner) {
        owner = p_Owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Continue:
                Message message = MessageFactory.create(15006);
                OfflineService.appModel.postToDataThread(message);
                // forced chooses between going on to phone input with request code 2 and handing
                // result 3 straight back to whoever opened the agreement.
                if (!owner.forced) {
                    Intent intent = new Intent();
                    intent.setClass(owner.activity, InputPhoneActivity.class);
                    owner.activity.startActivityForResult(intent, 2);
                } else {
                    owner.activity.setResult(3);
                    owner.activity.finish();
                }
                break;
            case R.id.btn_Leave:
                owner.activity.setResult(1);
                owner.activity.finish();
                break;
            case R.id.btn_retry:
                if (!owner.loadingDialog.isShowing())
                    owner.loadingDialog.show();
                owner.retryLayout.setVisibility(View.GONE);
                // Clearing agreed lets AgreementWebViewClient.onPageFinished enable the checkbox
                // and show the page once this reload finishes; a load error sets agreed back to
                // true.
                owner.webView.reload();
                owner.agreementCheckBox.setEnabled(true);
                owner.agreed = false;
                break;
        }

    }

}
