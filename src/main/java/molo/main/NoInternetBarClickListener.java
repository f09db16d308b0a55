package molo.main;

import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.messages.MessageFactory;
import molo.a.util.AppUtils;
import molo.appc.OfflineService;
import molo.appc.R;

/**
 * "Yes" button of the contact import prompt: the prompt is not asked again and the phone book
 * import starts (message 20017, as the friend settings screen sends it).
 */
final class NoInternetBarClickListener implements View.OnClickListener {

    final ImportContractCheckTask task;

    NoInternetBarClickListener(ImportContractCheckTask task) {

        this.task = task;

    }

    @Override
    public final void onClick(View v) {

        // Writes the same preference as the No button, so either answer stops the prompt.
        AppUtils.putPreference(this.task.activity.activity, "MoloApp", "moloAppOnceImportContract", "1", 4);
        this.task.activity.loadingDialog.dismiss();
        Toast.makeText(this.task.activity.activity, this.task.activity.getString(R.string.contactperson_Importing),
                Toast.LENGTH_SHORT).show();
        // Message 20017 with FALSE starts the phone book import on the data thread.
        OfflineService.appModel.postToDataThread(MessageFactory.create(20017, Boolean.FALSE));

    }

}
