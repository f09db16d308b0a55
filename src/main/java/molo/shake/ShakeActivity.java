package molo.shake;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.messages.MessageFactory;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.gui.dialog.ShakeDetector;

/**
 * Add friends by shaking: the screen listens for a shake while it is in front and shows how the
 * search goes as the results of the search arrive.
 */
public class ShakeActivity extends moloProcActivity implements ShakeDetector.Listener {

	ShakeActivity self;

	LinearLayout rootLayout;

	TextView hintView;

	ShakeDetector shakeDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.shake_activity, null);
		TextView titleView = (TextView) rootLayout.findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.add_By_Shaking));
		hintView = (TextView) rootLayout.findViewById(R.id.tv_Hint);
		hintView.setText(getString(R.string.hint_ShakeStart));
		// Created once. onResume and onPause start and stop it, so shakes are only sensed while
		// this screen is in front.
		shakeDetector = new ShakeDetector(this, this);
		setView(rootLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeDetector.start();
	}

	@Override
	protected void onPause() {
		// Stopped before super.onPause, so no shake is handled while the screen is leaving.
		shakeDetector.stop();
		super.onPause();
	}

	/**
	 * The detector stops itself on a shake; it listens again once the search has an outcome. The
	 * friend model sends the shake search (10020) on the data thread.
	 */
	@Override
	public final void onShake() {
		hintView.setText(getString(R.string.hint_ShakeSearching));
		OfflineService.appModel.postToDataThread(MessageFactory.create(10020));
	}

	/**
	 * A head photo changed: the screen is drawn again.
	 */
	public final void refresh() {
		rootLayout.invalidate();
	}

	public final void onFriendsFound() {
		showResult(getString(R.string.add_Friend_Success));
	}

	/**
	 * The result code is not shown. Every failed search gives the same hint.
	 */
	public final void onSearchFailed(int result) {
		showResult(getString(R.string.hint_ShakeNotFound));
	}

	/**
	 * Every connection error code gives the same hint.
	 */
	public final void onConnectionError(int errorCode) {
		showResult(getString(R.string.hint_Disconnect17));
	}

	/**
	 * The other side still has to confirm; the detector stays off until it does.
	 */
	public final void onConfirmWait() {
		hintView.setText(getString(R.string.hint_ShakeWaitConfirm));
	}

	public final void checkAddSuccess() {
		showResult(getString(R.string.add_Friend_Success));
	}

	/**
	 * Every outcome ends here. The screen is redrawn, the hint is set, and the detector listens
	 * for the next shake.
	 */
	private void showResult(String text) {
		refreshDisplay();
		hintView.setText(text);
		shakeDetector.start();
	}
}
