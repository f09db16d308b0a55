/*
 * On click, opens the agreement screen with the "isArticles" extra set to true, launched from the
 * given about activity.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

import molo.registration.AgreementActivity;

final class OpenAgreementListener implements View.OnClickListener {
    final SettingsAboutMoLoActivity activity;

    OpenAgreementListener(SettingsAboutMoLoActivity activity) {
        this.activity= activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, AgreementActivity.class).putExtra("isArticles", true));
    }
}
