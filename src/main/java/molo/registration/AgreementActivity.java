/*
 * Shows the terms of service in a WebView and lets the user accept them through a checkbox that
 * enables the continue button. Clicks go to AgreementClickListener and page loads go to
 * AgreementWebViewClient, and both are given this activity. For request code 2, the returned
 * result decides whether this screen resets for another try or finishes with the same result;
 * result 4 from any child closes it at once. Intent extras can set a forced flag and an articles
 * mode that shows the text only.
 */
package molo.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.baseActivity;
import gs.molo.moloapp.controller.ChatHandler;
import gs.molo.moloapp.controller.registration.AgreementService;
import gs.molo.moloapp.communication.ServerAddress;

/**
 * Shows the terms of service and asks the user to agree to them.
 * 
 */
public class AgreementActivity extends baseActivity implements
		CompoundButton.OnCheckedChangeListener {

	public static final String TAG = "molo.registration.AgreementActivity";

	// view
	private LinearLayout contentView;

	private LinearLayout bottomBar;

	private TextView titleView;

	/**
	 * Looked up through the service locator in onCreate and null until then.
	 */
	AgreementService agreementService;

	private Button leaveButton;

	private Button continueButton;

	CheckBox agreementCheckBox;

	WebView webView;

	// dialog
	ProgressDialog loadingDialog;

	// parameters
	boolean forced;

	boolean agreed = false;

	/**
	 * When true, the screen shows only the text, without the checkbox and the bottom bar.
	 */
	private boolean articlesMode = false;
	// activity
	Activity activity;

	FrameLayout retryLayout;

	private Button retryButton;

	/**
	 * Back always leaves with result 3, the same code this screen treats as "go back" when a child
	 * returns it.
	 */
	@Override
	public void onBackPressed() {
		activity.setResult(3);
		activity.finish();
	}

	/**
	 * Puts the screen back in its unaccepted state. Unchecking a checked box fires
	 * onCheckedChanged, and the page is reloaded so it can load again.
	 */
	private void resetAgreement()
	{
		agreementCheckBox.setChecked(false);
		continueButton.setEnabled(false);
		webView.reload();
	}
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		Log.i(TAG, "onActivityResult()");
		// Result 4 is passed up and closes the screen whatever request produced it, before the
		// request code is looked at.
		if (resultCode == 4) {
			this.setResult(resultCode, data);
			activity.finish();
			return;
		}
		switch (requestCode) {
		case 2:
			// For request 2, result 3 resets for another attempt, 1 passes the result up, and 2
			// passes it up only when the extras report AuthCheckSuccess; any other result does
			// nothing.
			switch (resultCode) {
			case 3:
				// 返回上一頁
				resetAgreement();
				break;
			case 1:
				// 下一頁
				setResult(resultCode, data);
				activity.finish();
				break;
			case 2:
				// With null extras nothing happens and the screen stays as it is.
				if (data.getExtras() != null) {
					if (!data.getExtras().getBoolean("AuthCheckSuccess")) {
						resetAgreement();
					} else {
						setResult(resultCode, data);
						activity.finish();
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * Built during field initialization, before onCreate runs, so the listener holds this activity
	 * before any view exists.
	 */
	View.OnClickListener clickListener = new AgreementClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");

		activity = this;
		agreementService = (AgreementService)(((ChatHandler)OfflineService.serviceLocator.getService(ChatHandler.class)).getHandler(AgreementService.class));
		// inflate
		contentView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.articles_of_agreement, null);

		// view
		titleView = (TextView) contentView.findViewById(R.id.tv_title);

		leaveButton = (Button) contentView.findViewById(R.id.btn_Leave);

		continueButton = (Button) contentView.findViewById(R.id.btn_Continue);

		retryButton = (Button) contentView.findViewById(R.id.btn_retry);
		
		retryLayout = (FrameLayout) contentView.findViewById(R.id.fl_retry);

		agreementCheckBox = (CheckBox) contentView
				.findViewById(R.id.cb_Agreement);

		webView = (WebView) contentView.findViewById(R.id.wv_Agreement);
		
		bottomBar = (LinearLayout) contentView.findViewById(R.id.ll_bottomBar);
		// Load Articles of agreement
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// File access and cross-origin access from file URLs are switched off for the terms page.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.setWebViewClient(new AgreementWebViewClient(this));
		// The device locale's country code is appended to the returned address as the Country
		// value, so a locale with country DE ends in Country=DE.
		webView.loadUrl(ServerAddress.http("http://terms.example:8080/slaveSync/TermsOfService?Country=")
				+ Locale.getDefault().getCountry());

		// onPause dismisses this dialog if it is showing.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.string_loadingMSG));

		// set Listener
		titleView.setText(R.string.title_Agreement);
		leaveButton.setOnClickListener(clickListener);
		continueButton.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
		agreementCheckBox.setOnCheckedChangeListener(this);

		// get parameters
		if (getIntent().getExtras() != null) {
			forced = getIntent().getExtras().getBoolean("isForce");
			articlesMode = getIntent().getExtras().getBoolean("isArticles");
		}


		// In articles mode the accept path is hidden, so the user can only read.
		if (articlesMode) {
			agreementCheckBox.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}

		// The content view is set last, after all listeners and visibility changes are in place.
		setContentView(contentView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// close dialog
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Continue stays enabled exactly while the box is checked.
		if (isChecked)
			continueButton.setEnabled(true);
		else
			continueButton.setEnabled(false);
	}

}
