package molo.treasurebox;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import gs.molo.moloapp.messages.MessageFactory;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;

/**
 * Treasure box: asks the treasure game model for its page (16001) and shows the page, signed with
 * the one-time password, in a web view once its address arrives.
 */
public class TreasureBoxActivity extends moloProcActivity {

	WebView webView;

	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.treasurebox_activity, null);
		webView = (WebView) rootLayout.findViewById(R.id.wv_TreasureBox);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the box instead of in a browser.
		webView.setWebViewClient(new WebViewClient());
		setView(rootLayout);
		showProgress();
		// The page address comes back later through onMessage. reload2 then loads it.
		OfflineService.appModel.postToDataThread(MessageFactory.create(16001));
	}

	/**
	 * The address of the treasure box page arrived.
	 */
	public final void onMessage(String url) {
		// Only stored here. The page loads when reload2 runs.
		this.url = url;
	}

	public final void reload2() {
		refreshDisplay();
		// Until the address has arrived there is nothing to load, and the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
