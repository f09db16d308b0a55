/*
 * Drives the agreement screen from the web view's load callbacks and shares the agreed flag with
 * AgreementClickListener. An error sets agreed to true, shows the retry layout and hides the page.
 * A finished load shows the page only while agreed is false, and it dismisses the loading dialog
 * in every case.
 */
package molo.registration;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebViewClient extends WebViewClient {

    final AgreementActivity owner;

    AgreementWebViewClient(final AgreementActivity p_Owner) {
        super();
        owner = p_Owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finish callback that follows an error finds agreed already true, so the retry layout
        // stays on screen.
        if (!owner.agreed) {
            owner.agreementCheckBox.setEnabled(true);
            owner.webView.setVisibility(View.VISIBLE);
            owner.retryLayout.setVisibility(View.GONE);
        }
        owner.loadingDialog.dismiss();

    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        owner.agreed = true;
        owner.retryLayout.setVisibility(View.VISIBLE);
        owner.agreementCheckBox.setEnabled(false);
        owner.webView.setVisibility(View.INVISIBLE);
    }
}
